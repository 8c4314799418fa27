/*
 * Builds an AuthenticationViewModel for Koin by resolving each constructor dependency from the
 * scope passed in, and ignores the parameters holder.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.ui.authentication.AuthenticationViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object AuthenticationViewModelDefinition : (Scope, ParametersHolder) -> AuthenticationViewModel {
    override fun invoke(viewModelScope: Scope, parameters: ParametersHolder): AuthenticationViewModel {
        // Each get() resolves by the constructor parameter's type. Only the shared preferences use
        // a qualifier, so that binding must be registered under exactly that name or resolution
        // fails.
        return AuthenticationViewModel(
            metadataTokenParser = viewModelScope.get(),
            analyticsService = viewModelScope.get(),
            subscriptionStatusProvider = viewModelScope.get(),
            identityPermissionsUseCase = viewModelScope.get(),
            userProfileUseCase = viewModelScope.get(),
            authenticationUseCase = viewModelScope.get(),
            defaultSharedPreferences = viewModelScope.get(named("default_shared_preferences")),
            userTrialUseCase = viewModelScope.get(),
            screenFlowManager = viewModelScope.get(),
            screenStatusProvider = viewModelScope.get(),
        )
    }

}
