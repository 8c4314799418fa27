/*
 * Builds a SubscriptionStatusViewModel from billing, trial and analytics dependencies resolved
 * from the scope, plus one value computed from the UserSessionManager.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.core.session.UserSessionManager
import com.jalvoria.mobile.appyparking.ui.billing.status.SubscriptionStatusViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SubscriptionStatusViewModelDefinition : (Scope, ParametersHolder) -> SubscriptionStatusViewModel {
    override fun invoke(viewModelScope: Scope, parameters: ParametersHolder): SubscriptionStatusViewModel {
        // The session manager itself is not passed in. hasActiveUserPremiumAccess() is called once
        // when this definition runs, and the view model receives only that result.
        return SubscriptionStatusViewModel(
            paywallFeaturesConfigStorage = viewModelScope.get(),
            analyticsService = viewModelScope.get(),
            billingStatusProvider = viewModelScope.get(),
            billingProductProvider = viewModelScope.get(),
            subscription24hStatusProvider = viewModelScope.get(),
            userTrialUseCase = viewModelScope.get(),
            hasActiveUserPremiumAccess = viewModelScope.get<UserSessionManager>().hasActiveUserPremiumAccess(),
        )
    }
}
