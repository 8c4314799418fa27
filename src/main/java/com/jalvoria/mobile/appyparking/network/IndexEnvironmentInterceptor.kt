/*
 * OkHttp interceptor that copies the selected index names from the repository's BehaviorSubject
 * into request headers. Each request therefore uses whatever index is selected when it is sent.
 */
package com.jalvoria.mobile.appyparking.network

import okhttp3.Interceptor
import okhttp3.Response

class IndexEnvironmentInterceptor(private val indexEnvironmentRepository: IndexEnvironmentRepository) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // A subject with no value and an empty Optional both leave index null. Each header is
        // added only when its name is non-null.
        val indexOptional = indexEnvironmentRepository.currentIndexSelector.value
        val index = indexOptional?.orElse(null)

        val requestBuilder = chain.request().newBuilder()

        index?.offStreetIndexName?.let {
            requestBuilder.header("OffStreet-IndexName", it)
        }
        index?.onStreetIndexName?.let {
            requestBuilder.header("OnStreet-IndexName", it)
        }

        return chain.proceed(requestBuilder.build())
    }
}
