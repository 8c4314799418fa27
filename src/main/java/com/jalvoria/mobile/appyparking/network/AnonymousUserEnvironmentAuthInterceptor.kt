/*
 * OkHttp interceptor that sets an API-KEY header on every outgoing request, choosing the key from
 * the repository's currently selected environment.
 */
package com.jalvoria.mobile.appyparking.network

import java.util.Optional

import okhttp3.Interceptor
import okhttp3.Response

class AnonymousUserEnvironmentAuthInterceptor(
    private val indexEnvironmentRepository: IndexEnvironmentRepository
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val selectedEnvironment = indexEnvironmentRepository.currentEnvironmentSelector.value

        // A present Optional selects the dev key; an empty Optional, null or any non-Optional
        // value falls back to the prod key.
        val key = if (selectedEnvironment is Optional<*> && selectedEnvironment.isPresent) {
            DEV_API_KEY
        } else {
            PROD_API_KEY
        }

        // header() replaces any API-KEY already on the request instead of adding a second one.
        val request = chain
            .request()
            .newBuilder()
            .header("API-KEY", key)
            .build();

        return chain.proceed(request)
    }

    companion object {
        private const val DEV_API_KEY = "YOUR_DEV_API_KEY"
        private const val PROD_API_KEY = "YOUR_PROD_API_KEY"
    }
}
