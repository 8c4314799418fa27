/*
 * Assembles ReferenceRepositoryImpl from a ReferenceApi and two local DAOs, CountryHolidayDao and
 * RegionEventDao, and exposes it as ReferenceRepository.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.domain.repository.ReferenceRepository
import com.jalvoria.mobile.appyparking.domain.repository.ReferenceRepositoryImpl
import com.jalvoria.mobile.appyparking.local.dao.CountryHolidayDao
import com.jalvoria.mobile.appyparking.local.dao.RegionEventDao
import com.jalvoria.mobile.appyparking.network.ReferenceApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ReferenceRepositoryDefinition : (Scope, ParametersHolder) -> ReferenceRepository {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ReferenceRepository {
        // The holiday and event sync use cases resolve this repository and also take the same DAO
        // types directly, so both layers reach whichever DAOs the scope provides.
        return ReferenceRepositoryImpl(
            api = scope.get<ReferenceApi>(parameters = null),
            countryHolidayDao = scope.get<CountryHolidayDao>(parameters = null),
            regionEventDao = scope.get<RegionEventDao>(parameters = null),
        )
    }
}
