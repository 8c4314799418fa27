/*
 * Builds an AddCardViewModel for Koin. It acts as a definition function that Koin calls with a
 * scope and a parameter holder.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.domain.usecase.PaymentCardUrlUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.PaymentUseCase
import com.jalvoria.mobile.appyparking.ui.account.payment.addcard.AddCardViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AddCardViewModelDefinition : (Scope, ParametersHolder) -> AddCardViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): AddCardViewModel {
        // Each argument is fetched from the scope by its explicit type. The params holder is not
        // read. If any of the three types has no binding, Koin's get throws when the view model is
        // created.
        return AddCardViewModel(
            scope.get<PaymentCardUrlUseCase>(),
            scope.get<PaymentUseCase>(),
            scope.get<AnalyticsService>()
        )
    }
}
