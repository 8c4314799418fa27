/*
 * Bundles a user profile with its settings, which may be absent.
 */
package com.jalvoria.mobile.appyparking.domain.model.user

data class CompositeUserProfile(
    val profile: UserProfile,
    val settings: UserProfileSettings?
)
