/*
 * Wraps a card id; as a plain class, it compares by reference rather than by value.
 */
package com.jalvoria.mobile.appyparking.domain.model.payment

class SetDefaultPaymentCardRequest(val newDefaultPaymentCardId: String)
