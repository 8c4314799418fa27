/*
 * Builds SyncRegionEventUseCase from the ReferenceRepository and a RegionEventDao taken from the
 * scope, mirroring the country holiday sync definition.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.domain.repository.ReferenceRepository
import com.jalvoria.mobile.appyparking.domain.usecase.SyncRegionEventUseCase
import com.jalvoria.mobile.appyparking.local.dao.RegionEventDao
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SyncRegionEventUseCaseDefinition : (Scope, ParametersHolder) -> SyncRegionEventUseCase {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): SyncRegionEventUseCase {
        // This RegionEventDao is resolved separately from the one ReferenceRepositoryDefinition
        // injects into the repository.
        return SyncRegionEventUseCase(
            referenceRepository = scope.get<ReferenceRepository>(parameters = null),
            regionEventDao = scope.get<RegionEventDao>(parameters = null),
        )
    }
}
