package com.jalvoria.mobile.appyparking.domain.model.payment

/**
 * Status of an order.
 *
 * @param id Status identifier.
 */
enum class OrderStatus(val id: Int) {
    INVALID(-1),
    NEW(  0),
    PENDING_PAYMENT(  1),
    PAID(  2),
    PARTIAL_REFUNDED(  3),
    REFUNDED(  4),
    CANCELLED(  5);

    companion object {

        /**
         * Convert the provided type into a [OrderStatus].
         *
         * @param type of status.
         * @return [OrderStatus], or [INVALID] when no status matches.
         */
        fun fromId(type: Int): OrderStatus {
            // Any id not listed maps to INVALID, as -1 does, so callers never get null.
            return entries.firstOrNull { it.id == type } ?: INVALID
        }
    }
}
