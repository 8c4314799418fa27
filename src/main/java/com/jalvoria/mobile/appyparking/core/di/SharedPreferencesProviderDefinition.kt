/*
 * Koin definition that builds a SharedPreferencesProvider from the application and a fixed name
 * string.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.core.util.SharedPreferencesProvider
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SharedPreferencesProviderDefinition : Function2<Scope, ParametersHolder, SharedPreferencesProvider> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SharedPreferencesProvider {
        // Both arguments are fixed, so every invocation yields a provider for the same application
        // and name; renaming the string changes which stored values are reached.
        return SharedPreferencesProvider(
            scope.androidApplication(),
            "credential_shared_prefs"
        )
    }
}
