package com.jalvoria.mobile.appyparking.analytics

import org.koin.core.component.KoinComponent

// A set of nested button-name variants, each carrying its own data, with their equality,
// hashing and string forms.
sealed class AnalyticsButtonNames : KoinComponent {

  data class Create(val showNumber: Int) : AnalyticsButtonNames()

  /**
   * Drawer() and Drawer(null) are equal, because the generated equality compares only the action
   * value.
   */
  data class Drawer(val action: AnalyticsDrawerActions? = null) : AnalyticsButtonNames()

  /**
   * Variants without data are objects, so each has a single instance compared by identity.
   */
  object Delete : AnalyticsButtonNames()

  object Continue : AnalyticsButtonNames()

  object Confirm : AnalyticsButtonNames()

  object DailyOperatingHours : AnalyticsButtonNames()

  object Directions : AnalyticsButtonNames()

  data class CopyAddress(val type: String) : AnalyticsButtonNames()

  object Exit : AnalyticsButtonNames()

  object Done : AnalyticsButtonNames()

  data class DailyPass(val isSubscribed: Boolean, val isTrial: Boolean) : AnalyticsButtonNames()

  data class FailureDigitalPaymentMethod(val paymentType: String, val reason: String?) :
      AnalyticsButtonNames()

  data class ConfirmSubscription(
      val isSubscribed: Boolean,
      val isTrial: Boolean,
      val plan: String? = null
  ) : AnalyticsButtonNames()

  data class CloseFilters(val dismiss: Boolean = false) : AnalyticsButtonNames()

  data class ExtendSession(val extensionTime: Long, val plannedTime: Long) : AnalyticsButtonNames()

  data class CloseTimeWindow(val dismiss: Boolean = false) : AnalyticsButtonNames()

  data class EndSession(val actualDuration: Long, val plannedDuration: Long) :
      AnalyticsButtonNames()

  /**
   * Two instances are equal when their maps hold the same entries, regardless of map type or
   * insertion order.
   */
  data class EndNavigation(val report: Map<String, String>) : AnalyticsButtonNames()
}
