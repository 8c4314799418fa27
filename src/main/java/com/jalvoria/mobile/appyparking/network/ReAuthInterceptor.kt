/*
 * Recovers from a 401 by renewing the active user's auth data and resending the request with a
 * fresh bearer Authorization header, for up to MAX_RETRIES rounds. The first 200 is returned. A
 * non-200 on the last round is returned as it is. If the last round cannot renew, the active user
 * is logged out with argument true, and the original request is sent once more.
 */
package com.jalvoria.mobile.appyparking.network

import com.jalvoria.mobile.appyparking.domain.usecase.AuthenticationUseCase
import com.jalvoria.mobile.appyparking.network.util.AuthenticationUtils
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.closeQuietly
import timber.log.Timber

class ReAuthInterceptor constructor(
    private val userSessionId: String,
    private val authenticationUseCase: AuthenticationUseCase
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        if (response.code == 401) {
            Timber.d("Unauthorized, attempting to refresh token")
            // The 401 is not returned, so it is closed before any retry begins.
            response.closeQuietly()

            repeat(MAX_RETRIES) { i ->
                val attemptInfo = "attempt #${i + 1} from $MAX_RETRIES"

                val retryResponse = refreshTokenAndMakeCall(request, chain)

                if (retryResponse != null) {
                    // Only exactly 200 counts as success. A 201 or 204 after renewal is closed,
                    // and another round starts.
                    if (retryResponse.code == 200) {
                        Timber.d("Made same call again with refreshed token ($attemptInfo)")
                        return retryResponse
                    } else {
                        Timber.d("Retry failed ($attemptInfo)")
                        // With MAX_RETRIES at 3, a 403 in rounds one and two is closed, and a 403
                        // in round three (i == 2) is handed back to the caller.
                        if (i == MAX_RETRIES - 1) {
                            return retryResponse
                        }
                        retryResponse.closeQuietly()
                    }
                } else {
                    Timber.d("Retry failed ($attemptInfo)")
                }
            }
            authenticationUseCase.logoutActiveUser(true)
            return chain.proceed(request)
        }
        return response
    }

    /**
     * Blocks the calling thread until renewal finishes. An error from the Single is turned into a
     * failed Result, so both paths go through fold. The return statements inside fold leave this
     * method. The result is null on failure; otherwise it is the response to a copy of the request
     * whose Authorization header has been replaced.
     */
    private fun refreshTokenAndMakeCall(request: Request, chain: Interceptor.Chain): Response? =
        authenticationUseCase.renewAuthDataForActiveUserAnyThread()
            .onErrorReturn { throwable -> Result.failure(throwable) }
            .blockingGet().fold(
                onSuccess = { renewedAuthData ->
                    val newRequest = request.newBuilder()
                        .header("Authorization",
                            AuthenticationUtils.buildBearerToken(renewedAuthData.accessToken))
                        .build()
                    return chain.proceed(newRequest)
                },
                onFailure = { error ->
                    Timber.e(error, "Failed to renew auth data")
                    return null
                })

    companion object {
        private const val MAX_RETRIES = 3
    }
}
