/*
 * Answers the flow questions for ScreenFlowManager that need more than local flags. These are
 * whether the current access token still lacks email verification, whether the fetched profile
 * needs consent acceptance, and whether an unauthenticated buyer should be reminded to create an
 * account. The three flow checks each start from whether a session exists.
 */
package com.jalvoria.mobile.appyparking.ui.flows

import android.content.SharedPreferences

import com.jalvoria.mobile.appyparking.analytics.MetadataTokenKeys
import com.jalvoria.mobile.appyparking.analytics.MetadataTokenParser
import com.jalvoria.mobile.appyparking.core.billing.SubscriptionStatusProvider
import com.jalvoria.mobile.appyparking.core.session.UserSessionManager
import com.jalvoria.mobile.appyparking.domain.model.RenewedAuthData
import com.jalvoria.mobile.appyparking.domain.model.user.CompositeUserProfile
import com.jalvoria.mobile.appyparking.domain.usecase.AuthenticationUseCase
import com.jalvoria.mobile.appyparking.network.util.AuthenticationUtils

import kotlin.Result

class ScreenFlowManagerHelper(
    private val userSessionManager: UserSessionManager,
    private val metadataTokenParser: MetadataTokenParser,
    private val subscriptionStatusProvider: SubscriptionStatusProvider,
    private val authenticationUseCase: AuthenticationUseCase,
    private val defaultSharedPreferences: SharedPreferences
) {

    internal fun shouldStartEmailVerificationFlow(authResult: Result<RenewedAuthData>?): Boolean {
        if (!isAuthenticatedUser()) return false

        // Prefers the token from a successful renewal and otherwise falls back to the active
        // session's stored token; the not-null assertion throws if no token is stored.
        val accessToken = when {
            authResult?.isSuccess == true -> authResult.getOrNull()!!.accessToken

            else -> {
                val activeUserSessionId = userSessionManager.getActiveUserSessionId().get()
                userSessionManager.getAccessTokenIfUserActive(activeUserSessionId).get()!!
            }
        }

        // A missing verification claim throws IllegalArgumentException instead of defaulting
        // either way.
        val isEmailVerified = metadataTokenParser.getParsedToken(
            accessToken,
            MetadataTokenKeys.EMAIL_VERIFIED
        ).apply {
            requireNotNull(this) { "Email verified must not be null" }
        }.toBoolean()

        return !isEmailVerified
    }

    fun shouldStartGdprAcceptanceFlow(profileResult: Result<CompositeUserProfile>?): Boolean {
        // No session, or a null or failed profile result, yields false, so consent is only
        // requested for a loaded profile.
        if (isAuthenticatedUser() && profileResult?.isSuccess == true) {
            val profile = profileResult.getOrNull()!!.profile

            if (AuthenticationUtils.isGdprAcceptanceRequired(profile.consentInfo)) {
                return true
            }
        }

        return false
    }

    /**
     * Applies only to users who bought without signing in, and is further gated by a
     * preference-backed flag in AuthFlowUtils.
     */
    fun shouldStartCreateAccountReminderFlow(): Boolean {
        return !isAuthenticatedUser()
                && isPurchased()
                && with(AuthFlowUtils) { defaultSharedPreferences.shouldShowCreateAccountReminder() }
    }

    fun isPurchased(): Boolean {
        return subscriptionStatusProvider.getSubscriptionStatus().isPurchased()
    }

    private fun isAuthenticatedUser(): Boolean {
        return authenticationUseCase.isAuthenticated()
    }
}
