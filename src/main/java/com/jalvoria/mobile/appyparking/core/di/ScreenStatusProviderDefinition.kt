/*
 * Builds a ScreenStatusProvider from the preferences store under the "default_shared_preferences"
 * qualifier and the Gson instance registered in the scope.
 */
package com.jalvoria.mobile.appyparking.core.di

import android.content.SharedPreferences
import com.jalvoria.mobile.appyparking.ui.flows.ScreenStatusProvider
import com.google.gson.Gson
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object ScreenStatusProviderDefinition :
    Function2<Scope, ParametersHolder, ScreenStatusProvider> {
    /**
     * Gson is passed in alongside the store, so the provider can keep structured values as JSON
     * strings in the shared default preferences.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ScreenStatusProvider =
        ScreenStatusProvider(scope.get<SharedPreferences>(named("default_shared_preferences")), scope.get<Gson>())
}
