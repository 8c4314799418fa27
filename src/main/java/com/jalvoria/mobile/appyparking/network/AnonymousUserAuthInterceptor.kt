package com.jalvoria.mobile.appyparking.network

import com.jalvoria.mobile.appyparking.network.util.AuthenticationUtils

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Attaches the production API-KEY header to every request, for calls made without a signed-in user.
 */
class AnonymousUserAuthInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain
            .request()
            .newBuilder()
            .header(AuthenticationUtils.API_KEY_HEADER, PROD_API_KEY)
            .build()

        return chain.proceed(request)
    }

    companion object {
        private const val PROD_API_KEY = "YOUR_PROD_API_KEY"
    }
}
