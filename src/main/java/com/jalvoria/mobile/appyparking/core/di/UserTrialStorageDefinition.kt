/*
 * Koin definition that builds UserTrialStorage from the default-qualified SharedPreferences and
 * the scope's Gson binding.
 */
package com.jalvoria.mobile.appyparking.core.di

import android.content.SharedPreferences
import com.jalvoria.mobile.appyparking.core.trial.UserTrialStorage
import com.google.gson.Gson
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object UserTrialStorageDefinition : Function2<Scope, ParametersHolder, UserTrialStorage> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): UserTrialStorage {
        // This is the same qualified preferences binding the migration helper receives, so both
        // read and write the same store.
        return UserTrialStorage(
            scope.get<SharedPreferences>(named("default_shared_preferences")),
            scope.get<Gson>()
        )
    }
}
