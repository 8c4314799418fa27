/*
 * Koin factory that opens the private SharedPreferences file named for the active parking session,
 * using the Android context registered with Koin; parameters are ignored.
 */
package com.jalvoria.mobile.appyparking.core.di

import android.content.Context
import android.content.SharedPreferences
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ActiveParkingSessionPreferencesDefinition : (Scope, ParametersHolder) -> SharedPreferences {
    override fun invoke(scope: Scope, params: ParametersHolder): SharedPreferences = scope.androidContext().getSharedPreferences(
        "active_parking_session_shared_preferences",
        Context.MODE_PRIVATE
    )
}
