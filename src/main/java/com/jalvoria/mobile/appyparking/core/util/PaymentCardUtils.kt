/*
 * Formats payment card details for display, using a masked form of the last digits and a formatted
 * expiry date.
 */
package com.jalvoria.mobile.appyparking.core.util

import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentCardMethod
import org.joda.time.DateTime

object PaymentCardUtils {

    private const val LAST_DIGITS_PREFIX = "****"

    fun formatLastDigits(digits: String): String {
        return "$LAST_DIGITS_PREFIX $digits"
    }

    fun formatLastDigits(paymentCardMethod: PaymentCardMethod): String {
        return formatLastPhysicalDigits(
            paymentCardMethod.lastFourDigits,
            paymentCardMethod.physicalLastFourDigits
        )
    }

    /**
     * The physical card's digits win when present: physical "1234" gives "**** 1234" whatever
     * lastFourDigits holds.
     */
    private fun formatLastPhysicalDigits(digits: String, physicalLastDigits: String?): String {
        return physicalLastDigits?.let {
            formatLastDigits(it)
        } ?: formatLastDigits(digits)
    }

    fun formatExpiryDate(method: PaymentCardMethod): String {
        // Starts from the current moment, so day and time come from now; the day is reduced if the
        // expiry month is shorter.
        val date = DateTime()
            .withYear(method.expiryYear)
            .withMonthOfYear(method.expiryMonth)
        return DateTimeFormatter.formatSimpleDate(date)
    }
}
