/*
 * Holds a single payment method id as an immutable data-class value.
 */
package com.jalvoria.mobile.appyparking.domain.model.payment

data class ReprocessAllTransactionsWithDebtRequest(val paymentMethodId: String)
