/*
 * Holds the price headline and a second line, which the shown mappers set only for priced
 * sessions.
 */
package com.jalvoria.mobile.appyparking.ui.main.mapper.bay

data class BayPriceSpec(
    val primaryLabel: String,
    val secondaryLabel: String?,
)
