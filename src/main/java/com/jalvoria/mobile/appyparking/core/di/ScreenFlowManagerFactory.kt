/*
 * Koin definition that assembles the screen flow manager from its helper plus authentication,
 * trial, subscription status and screen status dependencies, all taken from the requesting scope.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.core.billing.SubscriptionStatusProvider
import com.jalvoria.mobile.appyparking.domain.usecase.AuthenticationUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.UserTrialUseCase
import com.jalvoria.mobile.appyparking.ui.flows.ScreenFlowManager
import com.jalvoria.mobile.appyparking.ui.flows.ScreenFlowManagerHelper
import com.jalvoria.mobile.appyparking.ui.flows.ScreenStatusProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ScreenFlowManagerFactory : Function2<Scope, ParametersHolder, ScreenFlowManager> {

    override fun invoke(scope: Scope, it: ParametersHolder): ScreenFlowManager {
        // Arguments are positional, so this order must match the constructor's parameters; each
        // one has a distinct type, so a mismatch fails to compile rather than silently swapping
        // values.
        return ScreenFlowManager(
            scope.get<AuthenticationUseCase>(),
            scope.get<ScreenFlowManagerHelper>(),
            scope.get<ScreenStatusProvider>(),
            scope.get<UserTrialUseCase>(),
            scope.get<SubscriptionStatusProvider>()
        )
    }
}
