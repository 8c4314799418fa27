/*
 * Koin definition that creates the user account repository on top of the JalvoRiaUserApi client
 * resolved from the requesting scope; Koin throws if that client has no definition.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.domain.repository.UserAccountRepository
import com.jalvoria.mobile.appyparking.domain.repository.UserAccountRepositoryImpl
import com.jalvoria.mobile.appyparking.network.JalvoRiaUserApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UserAccountRepositoryFactory :
    Function2<Scope, ParametersHolder, UserAccountRepository> {

    override fun invoke(scope: Scope, it: ParametersHolder): UserAccountRepository {
        return UserAccountRepositoryImpl(
            userApi = scope.get<JalvoRiaUserApi>(),
        )
    }
}
