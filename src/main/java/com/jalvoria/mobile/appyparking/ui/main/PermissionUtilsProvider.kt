/*
 * Obtains PermissionUtils from the Koin default scope of the held ComponentCallbacks whenever it
 * is invoked. The stored qualifier and parameters factory are passed through untouched.
 */
package com.jalvoria.mobile.appyparking.ui.main

import android.content.ComponentCallbacks
import com.jalvoria.mobile.appyparking.core.util.PermissionUtils
import org.koin.android.ext.android.getDefaultScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class PermissionUtilsProvider(
    private val thisInject: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<PermissionUtils> {
    override fun invoke(): PermissionUtils = thisInject.getDefaultScope().get(PermissionUtils::class, qualifier, parameters)
}
