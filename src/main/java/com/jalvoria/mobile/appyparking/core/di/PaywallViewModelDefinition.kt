/*
 * Constructs a PaywallViewModel from dependencies resolved from the scope. Only its state storage
 * is resolved with extra Koin parameters, which PaywallViewModelParametersDefinition supplies.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.ui.billing.PaywallViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PaywallViewModelDefinition : (Scope, ParametersHolder) -> PaywallViewModel {
    override fun invoke(viewModelScope: Scope, parameters: ParametersHolder): PaywallViewModel {
        // Passing the definition object as the parameters lambda gives the state storage's own
        // definition the view model and state class references when it is built.
        return PaywallViewModel(
            stateStorage = viewModelScope.get(parameters = PaywallViewModelParametersDefinition),
            paywallFeaturesConfigStorage = viewModelScope.get(),
            billingManager = viewModelScope.get(),
            analyticsService = viewModelScope.get(),
            billingStatusProvider = viewModelScope.get(),
            billingProductProvider = viewModelScope.get(),
            subscription24hStatusProvider = viewModelScope.get(),
            subscriptionStatusProvider = viewModelScope.get(),
            authenticationUseCase = viewModelScope.get(),
        )
    }
}
