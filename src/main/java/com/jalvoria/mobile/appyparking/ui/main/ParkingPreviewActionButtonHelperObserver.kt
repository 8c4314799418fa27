/*
 * Adapts a Kotlin function into a LiveData Observer. Both equals and hashCode follow the wrapped
 * function, so two wrappers around the same function compare equal.
 */
package com.jalvoria.mobile.appyparking.ui.main

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class ParkingPreviewActionButtonHelperObserver<T>(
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
