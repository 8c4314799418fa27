/*
 * Performs the same SharedPreferences lookup as SharedPreferencesProvider against the Koin default
 * scope of the held ComponentCallbacks. The qualifier passed in selects which preferences
 * definition is used.
 */
package com.jalvoria.mobile.appyparking.ui.main

import android.content.ComponentCallbacks
import android.content.SharedPreferences
import org.koin.android.ext.android.getDefaultScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class SharedPreferencesProviderAlt(
    private val thisInject: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<SharedPreferences> {
    override fun invoke(): SharedPreferences = thisInject.getDefaultScope().get(SharedPreferences::class, qualifier, parameters)
}
