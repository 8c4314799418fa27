/*
 * Chooses the IndexEnvironmentRepository implementation from the IS_INHOUSE_BUILD flag. In-house
 * builds get a QA implementation backed by environment SharedPreferences, and all other builds get
 * a PROD implementation with no dependencies.
 */
package com.jalvoria.mobile.appyparking.core.di

import android.content.SharedPreferences
import com.jalvoria.mobile.appyparking.IS_INHOUSE_BUILD
import com.jalvoria.mobile.appyparking.network.IndexEnvironmentRepository
import com.jalvoria.mobile.appyparking.network.IndexEnvironmentRepositoryPRODImpl
import com.jalvoria.mobile.appyparking.network.IndexEnvironmentRepositoryQAImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object IndexEnvironmentRepositoryDefinition : (Scope, ParametersHolder) -> IndexEnvironmentRepository {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): IndexEnvironmentRepository {
        // The flag is checked on each invocation. The SharedPreferences lookup happens only in the
        // in-house branch, so other builds need no "environment_shared_preferences" registration.
        if (IS_INHOUSE_BUILD) {
            val sharedPreferences: SharedPreferences =
                scope.get<SharedPreferences>(
                    qualifier = named("environment_shared_preferences"),
                    parameters = null
                )
            return IndexEnvironmentRepositoryQAImpl(sharedPreferences)
        } else {
            return IndexEnvironmentRepositoryPRODImpl()
        }
    }
}
