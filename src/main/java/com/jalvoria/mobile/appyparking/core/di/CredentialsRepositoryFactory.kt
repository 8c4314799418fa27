/*
 * Builds the credentials repository for Koin by resolving the FirebaseAuth instance from the
 * calling scope. The object's function shape matches a Koin definition lambda, so it can be
 * registered directly.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.domain.repository.CredentialsRepository
import com.jalvoria.mobile.appyparking.domain.repository.CredentialsRepositoryImpl
import com.google.firebase.auth.FirebaseAuth
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CredentialsRepositoryFactory :
    Function2<Scope, ParametersHolder, CredentialsRepository> {

    override fun invoke(scope: Scope, it: ParametersHolder): CredentialsRepository {
        return CredentialsRepositoryImpl(
            firebaseAuth = scope.get<FirebaseAuth>(),
        )
    }
}
