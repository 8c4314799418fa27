/*
 * Supplies the BrazeCacheRepository interface as a BrazeCacheRepositoryImpl over a BrazeDao taken
 * from the Koin scope, so consumers depend only on the interface.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.domain.repository.BrazeCacheRepository
import com.jalvoria.mobile.appyparking.domain.repository.BrazeCacheRepositoryImpl
import com.jalvoria.mobile.appyparking.local.dao.BrazeDao
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BrazeCacheRepositoryDefinition : (Scope, ParametersHolder) -> BrazeCacheRepository {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): BrazeCacheRepository {
        // Swapping the implementation needs a change only here; callers that resolve
        // BrazeCacheRepository are unaffected.
        return BrazeCacheRepositoryImpl(
            brazeDao = scope.get<BrazeDao>(parameters = null),
        )
    }
}
