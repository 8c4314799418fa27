/*
 * Retrofit interface for suggest and retrieve calls, linked by a shared session token; country and
 * language are fixed in the suggest path.
 */
package com.jalvoria.mobile.appyparking.network

import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface MapboxSearchBoxApi {
    /**
     * Proximity is passed through unencoded, and a null value makes Retrofit leave the parameter
     * out.
     */
    @GET("suggest?country=gb,ie&language=en")
    fun suggestPlaces(
        @Query("q") query: String,
        @Query("access_token") accessToken: String,
        @Query("session_token") sessionToken: String,
        @Query("types") types: String,
        @Query("proximity", encoded = true) proximityLngLat: String?,
        @Query("limit") limit: Int,
    ): Single<MapboxSuggestionsResponse>

    /**
     * The id is percent-encoded into the path because encoded is false.
     */
    @GET("retrieve/{id}")
    fun retrievePlaces(
        @Path(value = "id", encoded = false) id: String,
        @Query("access_token") accessToken: String,
        @Query("session_token") sessionToken: String,
    ): Single<MapboxSuggestionsRetrievedResponse>
}
