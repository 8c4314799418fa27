/*
 * Holds an optional non-negative amount with a currency code. A negative amount throws on
 * construction.
 */
package com.jalvoria.mobile.appyparking.core.util

data class Cost(val value: Int?, val currencyCode: String) {
    init {
        require(value == null || value >= 0){
            "Cost should be positive number or null"
        }
    }
}
