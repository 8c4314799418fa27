package com.jalvoria.mobile.appyparking.domain.model.payment

/**
 * Request to change a payment card's description.
 *
 * @param paymentMethodId of the card to update.
 * @param newDescription Description to rename the card to.
 */
class ChangeCardDescriptionRequest(
    val paymentMethodId: String,
    val newDescription: String
)
