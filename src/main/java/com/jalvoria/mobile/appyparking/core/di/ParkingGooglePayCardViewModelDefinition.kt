/*
 * Creates a ParkingGooglePayCardViewModel with its payment, Google Pay and analytics dependencies
 * resolved from the Koin scope by their constructor types. Definition parameters are never read.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.ui.parking.paymentmethods.ParkingGooglePayCardViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ParkingGooglePayCardViewModelDefinition : Function2<Scope, ParametersHolder, ParkingGooglePayCardViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): ParkingGooglePayCardViewModel = ParkingGooglePayCardViewModel(
        paymentUseCase = scope.get(),
        googlePayUseCase = scope.get(),
        analyticsService = scope.get()
    )
}
