/*
 * Creates a PaymentCardDetailViewModel for Koin around a PaymentCardMethod that the caller must
 * pass as an injection parameter. The payment use case and analytics service are resolved from the
 * scope.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentCardMethod
import com.jalvoria.mobile.appyparking.ui.account.payment.viewcard.PaymentCardDetailViewModel
import org.koin.core.error.DefinitionParameterException
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

internal object PaymentCardDetailViewModelDefinition : (Scope, ParametersHolder) -> PaymentCardDetailViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): PaymentCardDetailViewModel {
        // The card method is looked up by its class among the injection parameters. If the caller
        // passed none, getOrNull gives null and a DefinitionParameterException naming the type's
        // full name is thrown, so the view model is never built without a card.
        return PaymentCardDetailViewModel(
            paymentCardMethod = parameters.getOrNull<PaymentCardMethod>(PaymentCardMethod::class)
                ?: throw DefinitionParameterException("No value found for type '${PaymentCardMethod::class.getFullName()}'"),
            paymentUseCase = scope.get(),
            analyticsService = scope.get()
        )
    }
}
