/*
 * Formats a Float cost as a currency string with at least two decimal places. The number is
 * formatted for a locale, then placed into a per-currency pattern picked by currency code plus an
 * optional separator. Work is delegated to one formatter instance per thread, held in a
 * ThreadLocal.
 */
package com.jalvoria.mobile.appyparking.core.util

import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

object CostFormatter {

    const val DEFAULT_CURRENCY = "GBP"
    val DEFAULT_LOCALE: Locale = Locale.UK
    fun format(cost: Float, currency: Currency, separator: String = "", locale: Locale = DEFAULT_LOCALE): String {
        // Each thread lazily gets its own NonThreadSafeFormatter through initialValue, so get() is
        // never null here and threads never share an instance.
        return formatterThreadLocal.get()!!.format(cost, currency, separator, locale)
    }
    fun format(cost: Float, currencyCode: String, separator: String = "", locale: Locale = DEFAULT_LOCALE): String {
        // Currency.getInstance throws IllegalArgumentException for an unrecognised code, so bad
        // codes fail here rather than falling back to a pattern.
        val currency = Currency.getInstance(currencyCode)
        return format(cost, currency, separator, locale)
    }

    private val formatterThreadLocal = object : ThreadLocal<NonThreadSafeFormatter>() {
        override fun initialValue() = NonThreadSafeFormatter()
    }
    // not all cost formatter are thread safe so we use ThreadLocal
    class NonThreadSafeFormatter {

        fun format(cost: Float, currency: Currency, separator: String, locale: Locale): String {
            val formatFlags = NumberFormat.getNumberInstance(locale)
            // enforce 2 digits precision
            formatFlags.minimumFractionDigits = 2

            val localizedPattern = CURRENCY_CODE_TO_PATTERN_MAP[currency.currencyCode + separator]
                ?: "%s\u200a${currency.currencyCode}"
            val formattedCost = formatFlags.format(cost)
            // For example, 3f in GBP with the UK locale is formatted as "3.00" and then placed
            // after the map's GBP symbol.
            return String.format(localizedPattern, formattedCost)
        }
    }

    /**
     * Each currency has two entries, one with a bare-code key and one with a hair-space suffix.
     * SEK puts its suffix after the number either way.
     */
    val CURRENCY_CODE_TO_PATTERN_MAP = mapOf(
        // currency code to pattern
        "${"GBP"}"       to  "\u00A3%s",
        "${"EUR"}"       to  "\u20AC%s",
        "${"SEK"}"       to  "%s\u200akr",

        "${"CAD"}"       to  "$%s",
        "${"USD"}"       to  "$%s",
        "${"SGD"}"       to  "$%s",

        "${"CNY"}"       to  "\uFFE5%s",

        // currency code, separator to pattern
        "${"GBP"}\u200a"    to  "\u00A3\u200a%s",
        "${"EUR"}\u200a"    to  "\u20AC\u200a%s",
        "${"SEK"}\u200a"    to  "%s\u200akr",

        "${"CAD"}\u200a"    to  "$\u200a%s",
        "${"USD"}\u200a"    to  "$\u200a%s",
        "${"SGD"}\u200a"    to  "$\u200a%s",

        "${"CNY"}\u200a"    to  "\uFFE5\u200a%s"
    )
}
