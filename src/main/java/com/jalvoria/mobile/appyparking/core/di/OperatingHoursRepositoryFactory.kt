/*
 * Koin definition that produces the operating hours repository. It is backed by the general
 * JalvoRiaApi client from the scope, rather than the user or authentication clients.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.domain.repository.OperatingHoursRepository
import com.jalvoria.mobile.appyparking.domain.repository.OperatingHoursRepositoryImpl
import com.jalvoria.mobile.appyparking.network.JalvoRiaApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object OperatingHoursRepositoryFactory :
    Function2<Scope, ParametersHolder, OperatingHoursRepository> {

    override fun invoke(scope: Scope, it: ParametersHolder): OperatingHoursRepository {
        return OperatingHoursRepositoryImpl(
            api = scope.get<JalvoRiaApi>(),
        )
    }
}
