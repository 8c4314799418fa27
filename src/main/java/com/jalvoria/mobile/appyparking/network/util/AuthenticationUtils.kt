/*
 * Holds the request header names, plus helpers that build a bearer Authorization value and decide
 * whether consent must be asked for.
 */
package com.jalvoria.mobile.appyparking.network.util

import com.jalvoria.mobile.appyparking.domain.model.user.UserConsentInfo

internal object AuthenticationUtils {
    const val API_KEY_HEADER = "API-KEY"
    const val AUTHORIZATION_HEADER = "Authorization"
    private const val BEARER = "Bearer"

    /**
     * True unless both terms-of-use and privacy-policy consent are given.
     */
    fun isGdprAcceptanceRequired(userConsentInfo: UserConsentInfo): Boolean =
        !(userConsentInfo.termsOfUseConsent && userConsentInfo.privacyPolicyConsent)

    fun buildBearerToken(token: String): String = "$BEARER $token"
}
