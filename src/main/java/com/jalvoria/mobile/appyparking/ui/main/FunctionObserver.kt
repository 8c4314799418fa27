/*
 * Adapts a Kotlin function into a LiveData Observer that forwards every changed value to that
 * function.
 */
package com.jalvoria.mobile.appyparking.ui.main

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun onChanged(t: T) {
        function.invoke(t)
    }

    /**
     * Two wrappers count as equal when they wrap the same function, so a new wrapper around an
     * earlier lambda matches the earlier one; hashCode uses the same function.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) {
            function == other.getFunctionDelegate()
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }

    override fun getFunctionDelegate(): kotlin.Function<*> = function
}
