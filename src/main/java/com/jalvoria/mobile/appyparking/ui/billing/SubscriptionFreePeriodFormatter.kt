/*
 * Builds readable text for the length of a product's option plan from its ISO-8601 period string.
 * A missing option plan or an empty period gives an empty string. Otherwise a Joda PeriodFormatter
 * prints each non-zero field with a unit word taken from the resource callback, joined by the
 * resource's "and" word.
 */
package com.jalvoria.mobile.appyparking.ui.billing

import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.billing.models.SubscriptionProduct

import org.joda.time.Period
import org.joda.time.format.PeriodFormatterBuilder

class SubscriptionFreePeriodFormatter {
  /**
   * When avoidPlural is true, the singular word also fills the plural slot of every unit. So a
   * quantity of 2 is printed with the singular word.
   */
  fun formatPeriod(product: SubscriptionProduct, avoidPlural: Boolean, stringResourceProvider: (resId: Int) -> String): String {
    val optionPlan = product.offer.optionPlan
    // printZeroNever drops zero fields, and a separator is printed only between two printed
    // fields. Example: "P1M2W" prints as "1 month and 2 weeks" in the resource wording, and "P7D"
    // as "7 days".
    return when {
      optionPlan == null -> ""
      // Checked before parsing, so an empty period gives empty text and never reaches
      // Period.parse.
      optionPlan.billingPeriod.isEmpty() -> ""
      else -> PeriodFormatterBuilder()
          .printZeroNever()
          .appendYears()
          .appendSuffix(
              " " + stringResourceProvider(R.string.paywall_subscription_period_year),
              if (avoidPlural) " " + stringResourceProvider(R.string.paywall_subscription_period_year)
              else " " + stringResourceProvider(R.string.paywall_subscription_period_years)
          )
          .appendSeparator(" ${stringResourceProvider(R.string.paywall_subscription_period_and)} ")
          .appendMonths()
          .appendSuffix(
              " " + stringResourceProvider(R.string.paywall_subscription_period_month),
              if (avoidPlural) " " + stringResourceProvider(R.string.paywall_subscription_period_month)
              else " " + stringResourceProvider(R.string.paywall_subscription_period_months)
          )
          .appendSeparator(" ${stringResourceProvider(R.string.paywall_subscription_period_and)} ")
          .appendWeeks()
          .appendSuffix(
              " " + stringResourceProvider(R.string.paywall_subscription_period_week),
              if (avoidPlural) " " + stringResourceProvider(R.string.paywall_subscription_period_week)
              else " " + stringResourceProvider(R.string.paywall_subscription_period_weeks)
          )
          .appendSeparator(" ${stringResourceProvider(R.string.paywall_subscription_period_and)} ")
          .appendDays()
          .appendSuffix(
              " " + stringResourceProvider(R.string.paywall_subscription_period_day),
              if (avoidPlural) " " + stringResourceProvider(R.string.paywall_subscription_period_day)
              else " " + stringResourceProvider(R.string.paywall_subscription_period_days)
          ).toFormatter()
          .print(Period.parse(optionPlan.billingPeriod))
    }
  }
}
