/*
 * Koin factory that builds SettleBalanceSelectPaymentMethodViewModel from three unqualified scope
 * lookups: the payment use case, the list item builder and the Google Pay use case.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.ui.parking.settleBalance.selectPaymentMethod.SettleBalanceSelectPaymentMethodViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SettleBalanceSelectPaymentMethodViewModelDefinition :
    ((Scope, ParametersHolder) -> SettleBalanceSelectPaymentMethodViewModel) {
    /**
     * A type with no reachable definition makes Koin throw when this view model is created.
     */
    override fun invoke(
        scope: Scope,
        params: ParametersHolder,
    ): SettleBalanceSelectPaymentMethodViewModel =
        SettleBalanceSelectPaymentMethodViewModel(
            paymentUseCase = scope.get(),
            parkingListItemBuilder = scope.get(),
            googlePayUseCase = scope.get()
        )
}
