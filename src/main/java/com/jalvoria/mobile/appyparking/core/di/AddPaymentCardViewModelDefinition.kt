/*
 * Creates an AddPaymentCardViewModel whose only dependency, the Google Pay use case, is resolved
 * from the Koin scope by type. Any passed parameters are ignored.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.ui.account.payment.AddPaymentCardViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AddPaymentCardViewModelDefinition : Function2<Scope, ParametersHolder, AddPaymentCardViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): AddPaymentCardViewModel = AddPaymentCardViewModel(
        googlePayUseCase = scope.get()
    )
}
