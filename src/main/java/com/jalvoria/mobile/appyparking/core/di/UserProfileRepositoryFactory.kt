/*
 * Creates the user profile repository, which needs both the user API client and the authentication
 * API client from the Koin scope.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.domain.repository.UserProfileRepository
import com.jalvoria.mobile.appyparking.domain.repository.UserProfileRepositoryImpl
import com.jalvoria.mobile.appyparking.network.JalvoRiaAuthenticationApi
import com.jalvoria.mobile.appyparking.network.JalvoRiaUserApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UserProfileRepositoryFactory :
    Function2<Scope, ParametersHolder, UserProfileRepository> {

    override fun invoke(scope: Scope, it: ParametersHolder): UserProfileRepository {
        // Unlike the account repository factory, this one also requires JalvoRiaAuthenticationApi
        // to be registered, or Koin throws while building it.
        return UserProfileRepositoryImpl(
            userApi = scope.get<JalvoRiaUserApi>(),
            authApi = scope.get<JalvoRiaAuthenticationApi>(),
        )
    }
}
