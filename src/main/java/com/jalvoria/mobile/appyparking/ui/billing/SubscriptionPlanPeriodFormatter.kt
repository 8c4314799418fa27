/*
 * Produces two labels for a product's paid plan. One is a plan name chosen from a fixed set of
 * period strings. The other is the period as text. That text uses the plan-period unit words and
 * joins fields with a plain space rather than an "and" word. Zero fields are left out, and a
 * single unit of quantity 1 is shown without its number.
 */
package com.jalvoria.mobile.appyparking.ui.billing

import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.billing.models.SubscriptionProduct

import org.joda.time.Period
import org.joda.time.format.PeriodFormatterBuilder

class SubscriptionPlanPeriodFormatter {
  /**
   * Only the exact strings "P1M", "P6M" and "P1Y" are matched. Any other period, e.g. "P12M" or
   * "P3M", falls back to the one-month label.
   */
  fun mapPlanPeriod(product: SubscriptionProduct, stringResourceProvider: (resId: Int) -> String): String =
      when (product.offer.paidPlan.billingPeriod) {
        "P1M" -> stringResourceProvider(R.string.paywall_subscription_plan_one_month)
        "P6M" -> stringResourceProvider(R.string.paywall_subscription_plan_six_months)
        "P1Y" -> stringResourceProvider(R.string.paywall_subscription_plan_one_year)
        else -> stringResourceProvider(R.string.paywall_subscription_plan_one_month)
      }

  fun formatPeriod(product: SubscriptionProduct, stringResourceProvider: (resId: Int) -> String): String {
    // Separators appear only between printed fields. So "P1Y6M" prints as "1 year 6 months" in the
    // resource wording.
    val formattedPeriod = PeriodFormatterBuilder()
        .printZeroNever()
        .appendYears()
        .appendSuffix(
            " ${stringResourceProvider(R.string.paywall_subscription_plan_period_year)}",
            " ${stringResourceProvider(R.string.paywall_subscription_plan_period_years)}"
        )
        .appendSeparator(" ")
        .appendMonths()
        .appendSuffix(
            " ${stringResourceProvider(R.string.paywall_subscription_plan_period_month)}",
            " ${stringResourceProvider(R.string.paywall_subscription_plan_period_months)}"
        )
        .appendSeparator(" ")
        .appendWeeks()
        .appendSuffix(
            " ${stringResourceProvider(R.string.paywall_subscription_plan_period_week)}",
            " ${stringResourceProvider(R.string.paywall_subscription_plan_period_weeks)}"
        )
        .appendSeparator(" ")
        .appendDays()
        .appendSuffix(
            " ${stringResourceProvider(R.string.paywall_subscription_plan_period_day)}",
            " ${stringResourceProvider(R.string.paywall_subscription_plan_period_days)}"
        ).toFormatter()
        .print(Period.parse(product.offer.paidPlan.billingPeriod))

    // "P1Y" prints "1 year", which splits into two parts, so only the unit word is returned.
    // "P1Y6M" splits into four parts and is kept whole. This again depends on unit words having no
    // spaces.
    val split = formattedPeriod.split(" ")

    // A single unit ("1 month") is shown without the number
    return if (split.size == 2 && split.first() == "1") {
      split.last()
    } else formattedPeriod
  }
}
