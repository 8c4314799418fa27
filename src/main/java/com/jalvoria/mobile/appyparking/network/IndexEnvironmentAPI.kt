/*
 * Retrofit call that lists index definitions as a Single. Callers pass the API-KEY header value,
 * and the body defaults to a bare Any.
 */
package com.jalvoria.mobile.appyparking.network

import io.reactivex.rxjava3.core.Single

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface IndexEnvironmentAPI {

    @POST("fetchAllIndicesDefinitions")
    fun indices(@Header("API-KEY") apikey: String, @Body body: Any = Any() ): Single<ServerResponse<List<IndexesResult>>>

}
