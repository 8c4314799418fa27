/*
 * Sorts failed or server-error OkHttp calls into a shared error state and an analytics debug
 * event, then turns them into typed exceptions. intercept sends the request on. A 500 to 505
 * response is closed and thrown as SERVER_NOT_AVAILABLE, and any other response resets the state
 * to NONE. Timeouts and unknown-host errors become LOW_INTERNET or NO_INTERNET, depending on
 * whether isConnected finds a usable active network. Other IO errors are rethrown without touching
 * the state.
 */
package com.jalvoria.mobile.appyparking.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.util.NetworkConnectionErrorState
import com.jalvoria.mobile.appyparking.core.util.NetworkStatusHelper
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Interceptor
import okhttp3.Response
import timber.log.Timber

class NetworkConnectionInterceptor(
    private val networkStatusHelper: NetworkStatusHelper,
    private val analyticsService: AnalyticsService,
    private val context: Context
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response =
        chain.request().let { request ->
            try {
                chain.proceed(request).let { result ->
                    if (result.code in 500..505) {
                        Timber.e("Server not available, response code: ${result.code}")
                        networkStatusHelper.updateErrorState(
                            NetworkConnectionErrorState.SERVER_NOT_AVAILABLE
                        )
                        analyticsDebugEvent(
                            request.url.toString(),
                            "SERVER_NOT_AVAILABLE."
                        )
                        // The caller never receives this response, so its body is closed here
                        // before throwing.
                        result.close()
                        throw NetworkConnectionException.ServerNotAvailableException(request.url)
                    }
                    // Every response that reaches this point, 4xx included, clears any earlier
                    // error state.
                    networkStatusHelper.updateErrorState(NetworkConnectionErrorState.NONE)
                    result
                }
            } catch (e: IOException) {
                // Only these two exception types are classified. A ConnectException, for example,
                // falls to the rethrow below unchanged.
                if (e is SocketTimeoutException || e is UnknownHostException) {
                    // A timeout or failed DNS lookup while a network is active is reported as a
                    // weak connection. With no usable network, it is reported as being offline.
                    if (isConnected()) {
                        Timber.e("Timeout Low Internet, error: ${e.message}")
                        networkStatusHelper.updateErrorState(
                            NetworkConnectionErrorState.LOW_INTERNET
                        )
                        analyticsDebugEvent(
                            request.url.toString(),
                            "LOW_INTERNET"
                        )
                        throw NetworkConnectionException.LowInternetConnectionException()
                    } else {
                        Timber.e("No internet connection, error: ${e.message}")
                        networkStatusHelper.updateErrorState(
                            NetworkConnectionErrorState.NO_INTERNET
                        )
                        analyticsDebugEvent(
                            request.url.toString(),
                            "NO_INTERNET"
                        )
                        throw NetworkConnectionException.NoInternetConnectionException()
                    }
                } else {
                    throw e
                }
            }
        }

    /**
     * On Android Q and later, this is true only when an active network exists, its capabilities
     * are known, and it uses Wi-Fi, cellular or Ethernet transport. Any other transport gives
     * false. Older versions use the deprecated NetworkInfo connected flag, with null treated as
     * false.
     */
    private fun isConnected(): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val nw = connectivityManager.activeNetwork ?: return false
            val actNw =
                connectivityManager.getNetworkCapabilities(nw) ?: return false
            when {
                actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                else -> false
            }
        } else {
            @Suppress("DEPRECATION")
            connectivityManager.activeNetworkInfo?.isConnected ?: false
        }
    }

    /**
     * Callers pass the request URL as reason and the error-state name as screen. The method entry
     * is always the fixed label "networkStatusHelper".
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
