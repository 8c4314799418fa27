/*
 * Creates an AddGooglePayPaymentMethodViewModel with its three dependencies looked up in the Koin
 * scope by constructor parameter type. Resolution fails if any of them has no definition, and the
 * parameters holder is ignored.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.ui.account.payment.addcard.AddGooglePayPaymentMethodViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AddGooglePayPaymentMethodViewModelDefinition : Function2<Scope, ParametersHolder, AddGooglePayPaymentMethodViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): AddGooglePayPaymentMethodViewModel = AddGooglePayPaymentMethodViewModel(
        paymentUseCase = scope.get(),
        googlePayUseCase = scope.get(),
        analyticsService = scope.get()
    )
}
