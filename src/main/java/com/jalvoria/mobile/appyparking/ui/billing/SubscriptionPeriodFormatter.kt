/*
 * Turns an ISO-8601 subscription period into readable text, either from a product's paid plan or
 * from a raw period string. Zero fields are left out. Each remaining field gets its singular or
 * plural unit word, and the fields are joined by the resource's "and" word. A result that is
 * exactly one unit of quantity 1 loses its number.
 */
package com.jalvoria.mobile.appyparking.ui.billing

import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.billing.models.SubscriptionProduct

import org.joda.time.Period
import org.joda.time.format.PeriodFormatterBuilder

class SubscriptionPeriodFormatter {
  /**
   * Delegates with the paid plan's billing period, so both overloads format the same way.
   */
  fun formatPeriod(product: SubscriptionProduct, stringResourceProvider: (resId: Int) -> String): String {
    return formatPeriod(product.offer.paidPlan.billingPeriod, stringResourceProvider)
  }

  fun formatPeriod(subscriptionPeriod: String, stringResourceProvider: (resId: Int) -> String): String {
    val formattedPeriod = PeriodFormatterBuilder()
        .printZeroNever()
        .appendYears()
        .appendSuffix(
            " " + stringResourceProvider(R.string.paywall_subscription_period_year),
            " " + stringResourceProvider(R.string.paywall_subscription_period_years)
        )
        .appendSeparator(" ${stringResourceProvider(R.string.paywall_subscription_period_and)} ")
        .appendMonths()
        .appendSuffix(
            " " + stringResourceProvider(R.string.paywall_subscription_period_month),
            " " + stringResourceProvider(R.string.paywall_subscription_period_months)
        )
        .appendSeparator(" ${stringResourceProvider(R.string.paywall_subscription_period_and)} ")
        .appendWeeks()
        .appendSuffix(
            " " + stringResourceProvider(R.string.paywall_subscription_period_week),
            " " + stringResourceProvider(R.string.paywall_subscription_period_weeks)
        )
        .appendSeparator(" ${stringResourceProvider(R.string.paywall_subscription_period_and)} ")
        .appendDays()
        .appendSuffix(
            " " + stringResourceProvider(R.string.paywall_subscription_period_day),
            " " + stringResourceProvider(R.string.paywall_subscription_period_days)
        ).toFormatter()
        .print(Period.parse(subscriptionPeriod))

    // The trim depends on unit words having no spaces. "P1M" prints "1 month", which splits into
    // two parts, so only "month" is returned. "P2M" stays "2 months", and "P1M1W" has more parts,
    // so it stays whole. A unit word that contains a space makes more parts, and the number is
    // then kept.
    val split = formattedPeriod.split(" ")

    // A single unit ("1 month") is shown without the number
    return if (split.size == 2 && split.first() == "1") {
      split.last()
    } else formattedPeriod
  }
}
