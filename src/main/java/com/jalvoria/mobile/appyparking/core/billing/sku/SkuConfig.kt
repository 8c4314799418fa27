/*
 * Holds the product IDs to offer and which one is the default, checked when the constructor runs.
 */
package com.jalvoria.mobile.appyparking.core.billing.sku

data class SkuConfig(
    val skus: Set<String>,
    val defaultSku: String,
) {
    /**
     * Each require throws IllegalArgumentException when its check fails.
     */
    init {
        require(skus.isNotEmpty()) {
            "skus must not be empty"
        }
        require(skus.none { it.isBlank() }) {
            "skus must not contain a blank item"
        }
        require(defaultSku in skus) {
            "defaultSku must be present in skus set"
        }
    }

    companion object {
        /**
         * Built-in fallback of four IDs, with a default taken from that set so the checks pass.
         */
        val DEFAULT = SkuConfig(
            skus = setOf("com.jalvoria.mobile.explorer.24h", "monthly.notrial","6months.notrial", "yearly.notrial"),
            defaultSku = "monthly.notrial"
        )
    }
}
