/*
 * Replaces any User-Agent header on every outgoing request with the fixed USER_AGENT string before
 * passing the request down the chain. Removing the header first leaves exactly one such header.
 */
package com.jalvoria.mobile.appyparking.network

import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(
        chain.request().newBuilder()
            .removeHeader("User-Agent")
            // Ensure there's only one "User-Agent" header with the custom value
            .addHeader("User-Agent", USER_AGENT)
            .build()
    )

    companion object {
        val USER_AGENT: String =
            "AppyParking/4.9.9 (com.jalvoria.mobile.explorer; build:1732725300)  OkHTTP/4.9.2"
    }
}
