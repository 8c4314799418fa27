/*
 * Creates a ParkingPaymentCardViewModel whose selected card id is an optional definition
 * parameter, matched by the type inferred from the constructor and left null when none is given.
 * All other dependencies come from the Koin scope.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.ui.parking.paymentmethods.ParkingPaymentCardViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ParkingPaymentCardViewModelDefinition : Function2<Scope, ParametersHolder, ParkingPaymentCardViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): ParkingPaymentCardViewModel = ParkingPaymentCardViewModel(
        selectedCardId = params.getOrNull(),
        paymentUseCase = scope.get(),
        parkingListItemBuilder = scope.get(),
        analyticsService = scope.get(),
        googlePayUseCase = scope.get()
    )
}
