/*
 * Creates LastActiveParkingSessionStorage over its own SharedPreferences, qualified
 * "active_parking_session_shared_preferences". These are kept separate from the default and
 * environment preferences used by other definitions here.
 */
package com.jalvoria.mobile.appyparking.core.di

import android.content.SharedPreferences
import com.jalvoria.mobile.appyparking.core.parkingsession.LastActiveParkingSessionStorage
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object LastActiveParkingSessionStorageDefinition : (Scope, ParametersHolder) -> LastActiveParkingSessionStorage {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder,
    ): LastActiveParkingSessionStorage {
        // Unlike most definitions here, no parameters argument is passed, so Koin's default
        // applies.
        val sharedPreferences =
            scope.get<SharedPreferences>(
                qualifier = named("active_parking_session_shared_preferences"),
            )
        return LastActiveParkingSessionStorage(sharedPreferences)
    }
}
