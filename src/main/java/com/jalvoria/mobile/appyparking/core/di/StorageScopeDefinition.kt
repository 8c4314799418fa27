/*
 * Registers the time window, filter params and bay list sorting storages as scoped definitions, so
 * each Koin scope declared with this DSL holds one of each.
 */
package com.jalvoria.mobile.appyparking.core.di

import org.koin.dsl.ScopeDSL

internal object StorageScopeDefinition : (ScopeDSL) -> Unit {
    override fun invoke(scope: ScopeDSL) {
        scope.scoped { TimeWindowStorageDefinition.invoke(this, it) }
        scope.scoped { FilterParamsStorageDefinition.invoke(this, it) }
        scope.scoped { BayListSortingStorageDefinition.invoke(this, it) }
    }
}
