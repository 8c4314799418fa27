/*
 * OkHttp interceptor that adds a bearer Authorization header to each request for the session id it
 * was built with. It reads the token from UserSessionManager on every call, and requests for the
 * anonymous_user id pass through unchanged.
 */
package com.jalvoria.mobile.appyparking.network

import com.jalvoria.mobile.appyparking.core.session.UserSessionManager
import com.jalvoria.mobile.appyparking.network.util.AuthenticationUtils

import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor(
        private val userSessionId: String,
        private val userSessionManager: UserSessionManager
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        return if (userSessionId == "anonymous_user") {
            // Skip auth header for anonymous user requests
            chain.proceed(chain.request())
        } else {
            val token = userSessionManager.getAccessTokenIfUserActive(userSessionId)
                    .orElse("no-access-token")
            // header() replaces any Authorization value already on the request.
            val request = chain.request().newBuilder()
                    .header("Authorization", AuthenticationUtils.buildBearerToken(token))
                    .build()
            chain.proceed(request)
        }
    }
}
