/*
 * Koin definition that creates the identity permissions repository from the authentication API
 * client resolved in the requesting scope.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.domain.repository.IdentityPermissionsRepository
import com.jalvoria.mobile.appyparking.domain.repository.IdentityPermissionsRepositoryImpl
import com.jalvoria.mobile.appyparking.network.JalvoRiaAuthenticationApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object IdentityPermissionsRepositoryFactory :
    Function2<Scope, ParametersHolder, IdentityPermissionsRepository> {

    /**
     * The scope is asked on each call to invoke, so whether repositories are shared depends on
     * whether this is registered as a single or as a factory.
     */
    override fun invoke(scope: Scope, it: ParametersHolder): IdentityPermissionsRepository {
        // Uses the authentication API client rather than the user API, so JalvoRiaAuthenticationApi
        // must be registered.
        return IdentityPermissionsRepositoryImpl(
            api = scope.get<JalvoRiaAuthenticationApi>(),
        )
    }
}
