/*
 * Holds one payment method as read-only values; being a plain class, not a data class, two
 * instances are equal only when they are the same object.
 */
package com.jalvoria.mobile.appyparking.local.entities

import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentCardType
import org.joda.time.DateTime

class PaymentMethodEntity(
    val id: String,
    val lastFourDigits: String,
    val description: String?,
    val expiryYear: Int,
    val expiryMonth: Int,
    val paymentCardType: PaymentCardType,
    val paymentMethodType: Int,
    val isDefault: Boolean,
    val isExpired: Boolean,
    val createdTimestamp: DateTime,
    val digitalWalletType: Int?,
    val physicalLastFourDigits: String?
)
