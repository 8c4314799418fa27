/*
 * Wraps a Kotlin function as a LiveData Observer. Equality and hash code come from the wrapped
 * function, so wrappers of one function match each other.
 */
package com.jalvoria.mobile.appyparking.ui.main

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class ParkingPreviewHelperObserver<T>(
    private val function: (T) -> Unit
) : Observer<T>,
    FunctionAdapter {
    override fun onChanged(value: T) = function(value)

    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter &&
            functionDelegate == other.functionDelegate

    override fun hashCode(): Int = functionDelegate.hashCode()

    override fun getFunctionDelegate(): Function<*> =
        function

}
