/*
 * Koin factory that builds a new BayListSortingStorage with no dependencies;
 * StorageScopeDefinition registers it as scoped, so each scope keeps one instance.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.domain.util.BayListSortingStorage
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BayListSortingStorageDefinition : (Scope, ParametersHolder) -> BayListSortingStorage {
    override fun invoke(scope: Scope, params: ParametersHolder): BayListSortingStorage = BayListSortingStorage()
}
