/*
 * Opens the app-private SharedPreferences file named "session_tracker_storage" from the scope's
 * Android context, for Koin to inject as session tracking storage.
 */
package com.jalvoria.mobile.appyparking.core.di

import android.content.Context
import android.content.SharedPreferences
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SessionTrackerStorageDefinition :
    Function2<Scope, ParametersHolder, SharedPreferences> {

    /**
     * The name must stay the same across releases; a new name would open an empty file and lose
     * the data already stored.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): SharedPreferences =
        scope.androidContext().getSharedPreferences(
            /* name = */ "session_tracker_storage",
            /* mode = */ Context.MODE_PRIVATE,
        )
}
