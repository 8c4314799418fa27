/*
 * Koin factory that builds SettleBalanceViewModel from the payment use case and the analytics
 * service, both looked up in the scope by type.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.ui.parking.settleBalance.SettleBalanceViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SettleBalanceViewModelDefinition :
    ((Scope, ParametersHolder) -> SettleBalanceViewModel) {
    override fun invoke(scope: Scope, params: ParametersHolder): SettleBalanceViewModel =
        SettleBalanceViewModel(
            paymentUseCase = scope.get(),
            analyticsService = scope.get()
        )
}
