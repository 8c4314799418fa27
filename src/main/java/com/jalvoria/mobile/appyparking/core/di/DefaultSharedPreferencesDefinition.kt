/*
 * Opens the app-private SharedPreferences file named "default" from the scope's Android context,
 * for Koin to inject wherever that store is requested.
 */
package com.jalvoria.mobile.appyparking.core.di

import android.content.Context
import android.content.SharedPreferences
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DefaultSharedPreferencesDefinition :
    Function2<Scope, ParametersHolder, SharedPreferences> {

    /**
     * The name is just a file key, so every other call in the process that uses "default" gets
     * this same preferences instance.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): SharedPreferences =
        scope.androidContext().getSharedPreferences(
            /* name = */ "default",
            /* mode = */ Context.MODE_PRIVATE,
        )
}
