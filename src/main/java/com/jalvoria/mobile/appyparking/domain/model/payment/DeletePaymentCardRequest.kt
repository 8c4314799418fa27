package com.jalvoria.mobile.appyparking.domain.model.payment

/**
 * Request to delete a payment card.
 *
 * @param paymentCardId to delete.
 */
class DeletePaymentCardRequest(
    val paymentCardId: String
)
