/*
 * Koin definition that creates a CustomCardNameViewModel from the payment use case and
 * SyncPaymentWorker's Enqueuer, both resolved from the given scope.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.core.workers.SyncPaymentWorker
import com.jalvoria.mobile.appyparking.domain.usecase.PaymentUseCase
import com.jalvoria.mobile.appyparking.ui.account.payment.cardname.CustomCardNameViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CustomCardNameViewModelDefinition : (Scope, ParametersHolder) -> CustomCardNameViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): CustomCardNameViewModel {
        // The parameter holder is not used. Both arguments come from scope lookups, so both types
        // need bindings reachable from this scope.
        return CustomCardNameViewModel(
            scope.get<PaymentUseCase>(),
            scope.get<SyncPaymentWorker.Enqueuer>()
        )
    }
}
