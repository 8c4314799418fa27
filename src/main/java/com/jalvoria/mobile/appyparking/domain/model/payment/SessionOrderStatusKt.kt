/*
 * Declares integer order status codes from -1 to 5, visible only within this file.
 */
package com.jalvoria.mobile.appyparking.domain.model.payment

private const val REFUNDED_STATUS = 4
private const val PARTIAL_REFUNDED_STATUS = 3
private const val PAID_STATUS = 2
private const val PENDING_PAYMENT_STATUS = 1
private const val NEW_STATUS = 0
private const val CANCELLED_STATUS = 5
private const val INVALID_STATUS = -1
