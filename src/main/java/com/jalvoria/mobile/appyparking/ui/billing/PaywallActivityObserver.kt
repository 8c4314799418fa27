/*
 * Wraps a lambda as a LiveData observer whose equality and hash come from the wrapped function, so
 * two wrappers of one function instance compare equal.
 */
package com.jalvoria.mobile.appyparking.ui.billing

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class PaywallActivityObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun onChanged(value: T) {
        function.invoke(value)
    }

    override fun equals(other: Any?): Boolean {
        // Any observer that exposes the same delegate counts as equal, not only this class.
        return other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
