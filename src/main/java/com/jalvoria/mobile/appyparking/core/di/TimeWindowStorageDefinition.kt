/*
 * Koin factory that builds a new TimeWindowStorage with no dependencies; StorageScopeDefinition
 * registers it as scoped, giving one instance per scope.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.domain.util.TimeWindowStorage
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object TimeWindowStorageDefinition : (Scope, ParametersHolder) -> TimeWindowStorage {
    override fun invoke(scope: Scope, params: ParametersHolder): TimeWindowStorage = TimeWindowStorage()
}
