/*
 * Groups app-wide configuration sections, each nullable and defaulting to null, so partial
 * configuration data still builds.
 */
package com.jalvoria.mobile.appyparking.domain.model

data class GlobalConfiguration(
  val baysBucket: BaysBucketConfig? = null,
  val cachingSettings: CachingSettings? = null,
  val featuresEnabled: ConfigEnabledFeatures? = null,
  val paywall: PaywallConfig? = null,
  val emailSettings: EmailSettings? = null,
  val appVersion: AppVersion? = null,
  val apiKeyOverrides: Mapbox? = null,
  val analytics: Analytics? = null,
  val share: ShareApp? = null,

  @Transient
  var warningMessagesForEntity: List<WarningMessagesForEntity>? = null
) {

}
