/*
 * Constructs an EmailVerificationViewModel for Koin by pulling its five collaborators from the
 * given scope and ignoring the call's parameters.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.ui.authentication.emailVerification.EmailVerificationViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object EmailVerificationViewModelDefinition : (Scope, ParametersHolder) -> EmailVerificationViewModel {
    override fun invoke(viewModelScope: Scope, parameters: ParametersHolder): EmailVerificationViewModel {
        // If a dependency has no matching binding in the scope, get() throws, so creation fails
        // rather than passing null.
        return EmailVerificationViewModel(
            metadataTokenParser = viewModelScope.get(),
            authenticationUseCase = viewModelScope.get(),
            userAccountUseCase = viewModelScope.get(),
            analyticsService = viewModelScope.get(),
            userTrialUseCase = viewModelScope.get(),
        )
    }
}
