/*
 * Creates a DeleteAccountViewModel for Koin from three scope-resolved dependencies:
 * authentication, user account and analytics.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.ui.authentication.deleteAccount.DeleteAccountViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DeleteAccountViewModelDefinition : (Scope, ParametersHolder) -> DeleteAccountViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DeleteAccountViewModel {
        // Arguments are named, so their order here does not need to match the constructor. Each
        // get() fails at creation if its type has no binding.
        return DeleteAccountViewModel(
            authenticationUseCase = scope.get(),
            userAccountUseCase = scope.get(),
            analyticsService = scope.get()
        )
    }
}
