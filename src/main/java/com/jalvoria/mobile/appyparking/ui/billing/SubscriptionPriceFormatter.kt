/*
 * Formats subscription prices held in micros as currency text: the full price, zero in the plan's
 * currency, or the price per month. Amounts are divided by one million to two decimals, rounding
 * HALF_UP. The result goes into a pattern looked up by currency code in CostFormatter. Without a
 * pattern, it falls back to the amount, a non-breaking space and the code.
 */
package com.jalvoria.mobile.appyparking.ui.billing

import com.jalvoria.mobile.appyparking.core.billing.models.SubscriptionProduct
import com.jalvoria.mobile.appyparking.core.util.CostFormatter

import java.math.BigDecimal
import java.math.RoundingMode

import org.joda.time.Period

class SubscriptionPriceFormatter(private val periodToMonthMapper: SubscriptionPeriodToMonthMapper) {

  fun formatPrice(product: SubscriptionProduct): String {
    return format(product.offer.paidPlan.priceAmountMicros, product.offer.paidPlan.priceCurrencyCode)
  }

  fun formatPriceForFree(product: SubscriptionProduct): String {
    return format(0L, product.offer.paidPlan.priceCurrencyCode)
  }

  fun formatPricePerMonth(product: SubscriptionProduct): String {
    val paidPlan = product.offer.paidPlan
    val period = Period.parse(periodToMonthMapper.mapToMonths(paidPlan.billingPeriod))
    // Long division truncates before rounding. Example: "P1Y" at 59,990,000 becomes 12 months,
    // giving 4,999,166, which is shown as 5.00. period.months must be non-zero, because Long
    // division by zero throws ArithmeticException.
    return format(paidPlan.priceAmountMicros / period.months, paidPlan.priceCurrencyCode)
  }

  private fun format(priceAmountMicros: Long, priceCurrencyCode: String): String {
    val price = BigDecimal.valueOf(priceAmountMicros)
        .divide(BigDecimal.valueOf(AMOUNT_MICROS_DENOMINATOR), SCALE, RoundingMode.HALF_UP)
    // The pattern receives price.toString(), e.g. "5.00". An unknown code "XYZ" gives "5.00"
    // followed by a non-breaking space and "XYZ".
    val currencyFormat = CostFormatter.CURRENCY_CODE_TO_PATTERN_MAP[priceCurrencyCode] ?: "%s\u00A0$priceCurrencyCode"
    return String.format(currencyFormat, price.toString())
  }

  companion object {
    private const val SCALE = 2
    private const val AMOUNT_MICROS_DENOMINATOR = 1_000_000L
  }
}
