/*
 * Creates a TrialOptInViewModel for Koin by resolving its six dependencies from the scope and
 * ignoring any parameters passed.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.ui.trialoffer.TrialOptInViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object TrialOptInViewModelDefinition : (Scope, ParametersHolder) -> TrialOptInViewModel {
    override fun invoke(viewModelScope: Scope, parameters: ParametersHolder): TrialOptInViewModel {
        // Named arguments tie each resolved dependency to its constructor parameter, so reordering
        // the constructor does not change what each get() resolves.
        return TrialOptInViewModel(
            paywallFeaturesConfigStorage = viewModelScope.get(),
            screenStatusProvider = viewModelScope.get(),
            userTrialUseCase = viewModelScope.get(),
            authenticationUseCase = viewModelScope.get(),
            analyticsService = viewModelScope.get(),
            screenFlowManager = viewModelScope.get(),
        )
    }
}
