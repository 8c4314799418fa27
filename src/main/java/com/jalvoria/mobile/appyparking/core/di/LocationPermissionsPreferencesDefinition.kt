/*
 * Opens the app-private SharedPreferences file named for location permission data, using the
 * Android context of the resolving Koin scope.
 */
package com.jalvoria.mobile.appyparking.core.di

import android.content.Context
import android.content.SharedPreferences
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LocationPermissionsPreferencesDefinition :
    Function2<Scope, ParametersHolder, SharedPreferences> {
    /**
     * This name gives a file separate from the other preference stores here, so keys cannot
     * collide with them.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): SharedPreferences =
        scope.androidContext().getSharedPreferences(
            "location_permissions_shared_preferences",
            Context.MODE_PRIVATE,
        )
}
