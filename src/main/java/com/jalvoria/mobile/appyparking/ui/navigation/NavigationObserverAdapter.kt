/*
 * Wraps a plain function as a LiveData Observer that passes every emitted value to that function.
 */
package com.jalvoria.mobile.appyparking.ui.navigation

import androidx.lifecycle.Observer

import kotlin.jvm.internal.FunctionAdapter

private class NavigationObserverAdapter<T>(
    private val function: (T) -> Unit
) : Observer<T>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Equal only to another Observer that also exposes a function delegate, and only when the two
     * delegates are equal; hashCode uses the same delegate, so equal adapters also hash alike.
     */
    override fun equals(other: Any?): Boolean {
        val thisFunction = getFunctionDelegate()
        return if (other is Observer<*> && other is FunctionAdapter)
            thisFunction == other.getFunctionDelegate()
        else
            false
    }

    override fun hashCode(): Int = getFunctionDelegate().hashCode()

    override fun onChanged(t: T) {
        function(t)
    }
}
