/*
 * Declares user profile and settings operations, each returning a Single of a Kotlin Result. The
 * WithToken variants take an explicit token, while the others take none, and changes to consents
 * or the session expiry reminder report only success or failure.
 */
package com.jalvoria.mobile.appyparking.domain.repository

import com.jalvoria.mobile.appyparking.domain.model.user.UserConsentInfo
import com.jalvoria.mobile.appyparking.domain.model.user.UserProfile
import com.jalvoria.mobile.appyparking.domain.model.user.UserProfileSettings
import io.reactivex.rxjava3.core.Single

interface UserProfileRepository {
    fun fetchUserProfile(): Single<Result<UserProfile>>
    fun fetchUserProfileWithToken(token: String): Single<Result<UserProfile>>
    fun changeUserConsents(request: UserConsentInfo): Single<Result<Unit>>
    fun changeUserSessionExpiryReminderDuration(newDurationInMinutes: Int): Single<Result<Unit>>
    fun fetchUserSettingsById(): Single<Result<UserProfileSettings>>
    fun fetchUserSettingsWithToken(token: String): Single<Result<UserProfileSettings>>
}
