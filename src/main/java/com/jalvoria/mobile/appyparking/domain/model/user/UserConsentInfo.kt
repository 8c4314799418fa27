/*
 * Holds three independent consent flags: marketing, terms of use and privacy policy.
 */
package com.jalvoria.mobile.appyparking.domain.model.user

data class UserConsentInfo(
    val marketingConsent: Boolean,
    val termsOfUseConsent: Boolean,
    val privacyPolicyConsent: Boolean
)
