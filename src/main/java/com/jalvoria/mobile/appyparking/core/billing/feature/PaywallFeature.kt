/*
 * Holds one paywall feature's access and display flags, keyed by its PaywallFeatureId.
 */
package com.jalvoria.mobile.appyparking.core.billing.feature

data class PaywallFeature(
    val id: PaywallFeatureId,
    val isFree: Boolean,
    val isEnabled: Boolean,
    val justDescription: Boolean,
    val highlighted: Boolean,
    val showOnSubscriptionStatusScreen: Boolean,
    val showOnComparisonAndSubscriptionScreens: Boolean,
)
