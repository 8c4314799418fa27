/*
 * Creates a SessionReceiptViewModel from four scope-resolved dependencies. Two of them, the
 * parking session status provider and the last active session storage, are also injected into
 * ActiveParkingSessionViewModel. Definition parameters are ignored.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.ui.parking.receipt.SessionReceiptViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SessionReceiptViewModelDefinition : Function2<Scope, ParametersHolder, SessionReceiptViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): SessionReceiptViewModel = SessionReceiptViewModel(
        analyticsService = scope.get(),
        parkingSessionStatusProvider = scope.get(),
        lastActiveParkingSessionStorage = scope.get(),
        subscriptionStatusProvider = scope.get()
    )
}
