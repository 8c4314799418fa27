/*
 * Bundles a user ID, its consent flags and a legacy-user flag that may be null.
 */
package com.jalvoria.mobile.appyparking.domain.model.user

data class UserProfile(
    val userId: String,
    val isLegacyUser: Boolean?,
    val consentInfo: UserConsentInfo
)
