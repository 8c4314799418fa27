/*
 * Describes a payment method by id, name and description. The companion holds numeric method ids,
 * and PRIORITY orders them from ID_JALVORIA_PAYMENTS first to ID_PAY_AND_DISPLAY last.
 */
package com.jalvoria.mobile.appyparking.domain.model

data class PaymentMethod(val paymentMethodId: String, val name: String, val description: String) {

    companion object {
        const val ID_PAY_BY_PHONE = 1
        const val ID_PAY_AND_DISPLAY = 2
        const val ID_PARKING_METER = 3
        const val ID_PAY_ONLINE = 4
        const val ID_JALVORIA_PAYMENTS = 5

        val PRIORITY = listOf(ID_JALVORIA_PAYMENTS, ID_PAY_ONLINE, ID_PAY_BY_PHONE, ID_PARKING_METER, ID_PAY_AND_DISPLAY)
    }
}
