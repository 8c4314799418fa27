/*
 * Wraps a function as a LiveData Observer; two wrappers around the same function instance compare
 * equal and hash alike.
 */
package com.jalvoria.mobile.appyparking.ui.parking.detail

import androidx.lifecycle.Observer

internal class FunctionObserver<T>(
    private val function: (T) -> Unit
) : Observer<T> {
    override fun onChanged(value: T) {
        function(value)
    }

    override fun equals(other: Any?): Boolean {
        return other is FunctionObserver<*> && function == other.function
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
