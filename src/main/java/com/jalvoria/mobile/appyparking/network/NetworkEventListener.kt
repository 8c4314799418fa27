/*
 * Watches OkHttp call events. When a call fails with an IO error whose message is exactly
 * "timeout", it records LOW_INTERNET in the shared status helper, logs an analytics debug event
 * and throws LowInternetConnectionException. Every other failure passes through without effect.
 */
package com.jalvoria.mobile.appyparking.network

import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.util.NetworkConnectionErrorState
import com.jalvoria.mobile.appyparking.core.util.NetworkStatusHelper
import java.io.IOException
import okhttp3.Call
import okhttp3.EventListener

class NetworkEventListener(
    private val networkStatusHelper: NetworkStatusHelper,
    private val analyticsService: AnalyticsService
) : EventListener() {

    override fun callFailed(call: Call, ioe: IOException) {
        // The match is on exact message text. A message of "Read timed out", or a null message,
        // does not count.
        if (ioe.message == "timeout") {
            networkStatusHelper.updateErrorState(
                NetworkConnectionErrorState.LOW_INTERNET
            )
            analyticsDebugEvent(
                call.request().url.toString(),
                "LOW_INTERNET"
            )
            throw NetworkConnectionException.LowInternetConnectionException()
        }
    }

    /**
     * Builds the same map shape as NetworkConnectionInterceptor: the URL under reason and the
     * state name under screen.
     */
    private fun analyticsDebugEvent(reason: String, screen: String) {
        analyticsService.addAction(
            AnalyticsEvent.DebugEvent(
                mapOf(
                    "method" to "networkStatusHelper",
                    "reason" to reason,
                    "screen" to screen
                )
            )
        )
    }
}
