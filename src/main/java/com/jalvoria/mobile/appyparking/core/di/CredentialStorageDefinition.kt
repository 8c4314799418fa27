/*
 * Koin definition that builds CredentialStorage over a SharedPreferencesProvider looked up by
 * qualifier, so it resolves only when that qualified provider is registered.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.core.util.CredentialStorage
import com.jalvoria.mobile.appyparking.core.util.SharedPreferencesProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object CredentialStorageDefinition : Function2<Scope, ParametersHolder, CredentialStorage> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): CredentialStorage {
        // The qualifier string must match the name given where the provider is declared; an
        // unqualified provider binding does not satisfy this lookup.
        return CredentialStorage(
            scope.get<SharedPreferencesProvider>(named("credential_storage_shared_preferences_provider"))
        )
    }
}
