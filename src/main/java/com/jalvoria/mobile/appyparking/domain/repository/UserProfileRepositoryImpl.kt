/*
 * Adapts the user and authentication network APIs to the UserProfileRepository contract, wrapping
 * each call's outcome in a Kotlin Result inside a Single. Fetch methods unwrap the response's
 * result field into Result.success, while change methods discard the response body and emit
 * Result.success(Unit). onErrorReturn turns any upstream error into Result.failure, so these
 * Singles emit a failure value instead of signalling onError. Token variants format the raw token
 * with AuthenticationUtils.buildBearerToken before calling the authentication API.
 */
package com.jalvoria.mobile.appyparking.domain.repository

import com.jalvoria.mobile.appyparking.domain.model.user.SessionExpiryReminderDurationRequest
import com.jalvoria.mobile.appyparking.domain.model.user.UserConsentInfo
import com.jalvoria.mobile.appyparking.domain.model.user.UserProfile
import com.jalvoria.mobile.appyparking.domain.model.user.UserProfileSettings
import com.jalvoria.mobile.appyparking.network.JalvoRiaAuthenticationApi
import com.jalvoria.mobile.appyparking.network.JalvoRiaUserApi
import com.jalvoria.mobile.appyparking.network.util.AuthenticationUtils

import io.reactivex.rxjava3.core.Single

class UserProfileRepositoryImpl(
    private val userApi: JalvoRiaUserApi,
    private val authApi: JalvoRiaAuthenticationApi,
) : UserProfileRepository {

    override fun fetchUserSettingsById(): Single<Result<UserProfileSettings>> =
        userApi.fetchUserSettingsById()
            .map { data -> Result.success(data.result) }
            .onErrorReturn { Result.failure(it) }

    /**
     * Unlike fetchUserSettingsById, this goes to authApi with a caller-supplied token rather than
     * through userApi.
     */
    override fun fetchUserSettingsWithToken(token: String): Single<Result<UserProfileSettings>> =
        authApi.fetchUserSettingsWithToken(AuthenticationUtils.buildBearerToken(token))
            .map { data -> Result.success(data.result) }
            .onErrorReturn { Result.failure(it) }

    override fun fetchUserProfileWithToken(token: String): Single<Result<UserProfile>> =
        authApi.fetchUserProfileWithToken(AuthenticationUtils.buildBearerToken(token))
            .map { data -> Result.success(data.result) }
            .onErrorReturn { Result.failure(it) }

    override fun fetchUserProfile(): Single<Result<UserProfile>> =
        userApi.fetchUserProfile()
            .map { data -> Result.success(data.result) }
            .onErrorReturn { Result.failure(it) }

    override fun changeUserConsents(request: UserConsentInfo): Single<Result<Unit>> =
        userApi.changeUserConsents(request)
            .map { Result.success(Unit) }
            .onErrorReturn { Result.failure(it) }

    /**
     * The minute count is wrapped in a SessionExpiryReminderDurationRequest as given, with no
     * range check at this layer.
     */
    override fun changeUserSessionExpiryReminderDuration(
        newDurationInMinutes: Int,
    ): Single<Result<Unit>> =
        userApi.changeUserSessionExpiryReminderDuration(
            SessionExpiryReminderDurationRequest(newDurationInMinutes),
        )
            .map { Result.success(Unit) }
            .onErrorReturn { Result.failure(it) }
}
