/*
 * Works out how much cheaper per month one subscription is than a reference product and returns
 * the result as a whole-number percent string. Both billing periods go through the month mapper,
 * so years count as months. Each price in micros is then divided by its month count.
 */
package com.jalvoria.mobile.appyparking.ui.billing

import com.jalvoria.mobile.appyparking.core.billing.models.SubscriptionProduct

import java.math.BigDecimal
import java.math.BigInteger
import java.math.MathContext
import java.math.RoundingMode

import org.joda.time.Period

class SubscriptionDiscountFormatter(private val periodToMonthMapper: SubscriptionPeriodToMonthMapper) {

  fun formatDiscount(product: SubscriptionProduct, defaultProduct: SubscriptionProduct): String {
    val paidPlan = product.offer.paidPlan
    val defaultPaidPlan = defaultProduct.offer.paidPlan

    val period = Period.parse(periodToMonthMapper.mapToMonths(paidPlan.billingPeriod))
    // The month count is zero for periods with no month or year part, such as "P1W". The monthly
    // price is then taken as zero.
    val monthlyPrice = if (period.months == 0) {
      BigDecimal.ZERO
    } else {
      BigDecimal(BigInteger.valueOf(paidPlan.priceAmountMicros))
          .divide(
              BigDecimal.valueOf(period.months.toLong()),
              MathContext.DECIMAL128
          )
    }

    val defaultPeriod = Period.parse(periodToMonthMapper.mapToMonths(defaultPaidPlan.billingPeriod))
    // If this is zero, no discount can be computed and a zero percent is returned.
    val defaultMonthlyPrice = if (defaultPeriod.months == 0) {
      BigDecimal.ZERO
    } else {
      BigDecimal(BigInteger.valueOf(defaultPaidPlan.priceAmountMicros))
          .divide(
              BigDecimal.valueOf(defaultPeriod.months.toLong()),
              MathContext.DECIMAL128
          )
    }

    if (defaultMonthlyPrice.signum() == 0) {
      return BigDecimal.ZERO.setScale(SCALE).toString() + "%"
    }

    // The discount is (1 - monthly / defaultMonthly) * 100, rounded UP, which means away from
    // zero. Example: a "P1Y" price of 60,000,000 gives 5,000,000 a month. A "P1M" default of
    // 10,000,000 makes the ratio 0.5, so the result is "50%". A ratio of 2/3 gives 33.3…, which
    // becomes "34%". A product dearer than the default gives a negative percent.
    return BigDecimal.ONE.subtract(
        monthlyPrice.divide(
            defaultMonthlyPrice,
            MathContext.DECIMAL128
        )
    ).multiply(BigDecimal.valueOf(MULTIPLIER))
        .setScale(SCALE, RoundingMode.UP)
        .toString() + "%"
  }

  companion object {
    private const val MULTIPLIER = 100L
    private const val SCALE = 0
  }
}
