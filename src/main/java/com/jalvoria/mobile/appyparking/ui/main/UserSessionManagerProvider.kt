/*
 * Factory function that, on each call, resolves a UserSessionManager from the given component's
 * Koin default scope using the stored qualifier and an optional parameters supplier.
 */
package com.jalvoria.mobile.appyparking.ui.main

import android.content.ComponentCallbacks
import com.jalvoria.mobile.appyparking.core.session.UserSessionManager
import org.koin.android.ext.android.getDefaultScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class UserSessionManagerProvider constructor(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> UserSessionManager {

    /**
     * Nothing is kept between calls, so what each call returns depends on how Koin defines this
     * binding.
     */
    override fun invoke(): UserSessionManager {
        return callbacks.getDefaultScope().get(qualifier, parameters)
    }
}
