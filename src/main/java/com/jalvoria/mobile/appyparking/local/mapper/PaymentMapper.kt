/*
 * Converts saved payment cards between the storage PaymentMethodEntity and the domain
 * PaymentCardMethod, one at a time or as lists. Every field keeps its name except the creation
 * time, held as createdTimestamp in the entity and createdOn in the domain model, so the two
 * single-item functions undo each other for the fields they copy.
 */
package com.jalvoria.mobile.appyparking.local.mapper

import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentCardMethod
import com.jalvoria.mobile.appyparking.local.entities.PaymentMethodEntity

/**
 * Maps element by element and keeps order; an empty list gives an empty list.
 */
internal fun List<PaymentMethodEntity>.mapToPaymentMethods() = map {
    it.toPaymentMethod()
}

internal fun List<PaymentCardMethod>.mapToPaymentMethodEntities() = map {
    it.toPaymentMethodEntity()
}

internal fun PaymentMethodEntity.toPaymentMethod() = PaymentCardMethod(
    id = id,
    lastFourDigits = lastFourDigits,
    physicalLastFourDigits = physicalLastFourDigits,
    description = description,
    expiryYear = expiryYear,
    expiryMonth = expiryMonth,
    paymentCardType = paymentCardType,
    paymentMethodType = paymentMethodType,
    isDefault = isDefault,
    isExpired = isExpired,
    createdOn = createdTimestamp,
    digitalWalletType = digitalWalletType,
)

internal fun PaymentCardMethod.toPaymentMethodEntity() = PaymentMethodEntity(
    id = id,
    lastFourDigits = lastFourDigits,
    description = description,
    expiryYear = expiryYear,
    expiryMonth = expiryMonth,
    paymentCardType = paymentCardType,
    paymentMethodType = paymentMethodType,
    isDefault = isDefault,
    isExpired = isExpired,
    createdTimestamp = createdOn,
    digitalWalletType = digitalWalletType,
    physicalLastFourDigits = physicalLastFourDigits,
)
