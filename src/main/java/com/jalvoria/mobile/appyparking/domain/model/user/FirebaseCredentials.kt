/*
 * Builds credentials from a single token string, using it as both id and access token and reading
 * expiry and sign-in provider from its parsed metadata.
 */
package com.jalvoria.mobile.appyparking.domain.model.user

import com.jalvoria.mobile.appyparking.analytics.MetadataTokenKeys
import com.jalvoria.mobile.appyparking.analytics.MetadataTokenParser
import com.google.firebase.auth.GetTokenResult
import java.util.Date
import org.joda.time.DateTime
import org.joda.time.Instant

data class FirebaseCredentials(
    override val idToken: String,
    override val accessToken: String,
    override val type: String,
    override val refreshToken: String?,
    override val expiresAt: Date,
    override val scope: String?
) : ICredentials {
    companion object {
        /**
         * Returns null when the result holds no token; otherwise defers to the string overload.
         */
        fun create(tokenResult: GetTokenResult): FirebaseCredentials? {
            return tokenResult.token?.let {
                create(it)
            }
        }

        fun create(token: String): FirebaseCredentials {
            val accessToken = token
            val refreshToken = "null"
            // Expiry is in epoch seconds and may parse as a decimal, so it goes through Double
            // first ("3600.0" becomes 3600). The fallback divides millis by 1000 to stay in
            // seconds.
            val expires: Long =
                MetadataTokenParser().getParsedToken(token, MetadataTokenKeys.EXPIRATION)?.toDouble()
                    ?.toLong()
                    ?: DateTime.now().plusHours(1).millis.div(1000)
            // Falls back to "unknown" when the token has no provider.
            val type = MetadataTokenParser().getParsedToken(
                token,
                MetadataTokenKeys.SIGN_IN_PROVIDER
            ) ?: "unknown"
            val idToken = token

            val scope: String? = null
            return FirebaseCredentials(
                accessToken = accessToken,
                refreshToken = refreshToken,
                expiresAt = Instant.ofEpochSecond(expires).toDate(),
                type = type,
                idToken = idToken,
                scope = scope
            )
        }
    }
}
