/*
 * Builds a GetBankHolidayUseCase over the ReferenceRepository resolved from the scope.
 * ReferenceRepositoryDefinition constructs that type from a ReferenceApi plus holiday and event
 * DAOs.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.domain.repository.ReferenceRepository
import com.jalvoria.mobile.appyparking.domain.usecase.GetBankHolidayUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetBankHolidayUseCaseDefinition : (Scope, ParametersHolder) -> GetBankHolidayUseCase {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): GetBankHolidayUseCase {
        return GetBankHolidayUseCase(
            referenceRepository = scope.get<ReferenceRepository>(parameters = null),
        )
    }
}
