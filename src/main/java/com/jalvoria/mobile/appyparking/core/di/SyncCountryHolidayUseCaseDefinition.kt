/*
 * Builds SyncCountryHolidayUseCase from the ReferenceRepository and a CountryHolidayDao, both
 * resolved from the scope.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.domain.repository.ReferenceRepository
import com.jalvoria.mobile.appyparking.domain.usecase.SyncCountryHolidayUseCase
import com.jalvoria.mobile.appyparking.local.dao.CountryHolidayDao
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SyncCountryHolidayUseCaseDefinition : (Scope, ParametersHolder) -> SyncCountryHolidayUseCase {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): SyncCountryHolidayUseCase {
        // The use case gets the DAO directly as well as through the repository, which also wraps a
        // CountryHolidayDao. Whether these are one instance depends on how the DAO is registered.
        return SyncCountryHolidayUseCase(
            referenceRepository = scope.get<ReferenceRepository>(parameters = null),
            countryHolidayDao = scope.get<CountryHolidayDao>(parameters = null),
        )
    }
}
