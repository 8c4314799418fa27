/*
 * Resolves the app user id of the active session by fetching that session's access token and
 * extracting the APPY_USER_ID value from it with the token parser.
 */
package com.jalvoria.mobile.appyparking.core.billing

import com.jalvoria.mobile.appyparking.analytics.MetadataTokenKeys
import com.jalvoria.mobile.appyparking.analytics.MetadataTokenParser
import com.jalvoria.mobile.appyparking.core.session.UserSessionManager
import com.jalvoria.mobile.appyparking.core.util.ensureMainThread

class SubscriptionStatusProviderHelper(
    private val userSessionManager: UserSessionManager,
    private val metadataTokenParser: MetadataTokenParser,
) {
    fun getAppyUserId(): String? {
        ensureMainThread()
        
        val activeUserSessionId = userSessionManager.getActiveUserSessionId().get()
        // The anonymous session has no user token to read, so it returns null here, which the
        // provider treats as no backend trial.
        if (activeUserSessionId == "anonymous_user") {
            return null
        }
        
        val accessToken = userSessionManager.getAccessTokenIfUserActive(activeUserSessionId).get()
        return metadataTokenParser.getParsedToken(accessToken, MetadataTokenKeys.APPY_USER_ID)
    }
}
