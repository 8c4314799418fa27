/*
 * Koin definition that supplies the app-private SharedPreferences file "view_model_state_storage",
 * opened through the scope's Android context.
 */
package com.jalvoria.mobile.appyparking.core.di

import android.content.Context
import android.content.SharedPreferences
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ViewModelStateStoragePreferencesDefinition :
    Function2<Scope, ParametersHolder, SharedPreferences> {

    /**
     * The parameters are ignored, so every resolution opens the same named private file whatever
     * arguments the caller passes.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): SharedPreferences =
        scope.androidContext().getSharedPreferences(
            /* name = */ "view_model_state_storage",
            /* mode = */ Context.MODE_PRIVATE,
        )
}
