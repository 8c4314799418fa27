/*
 * Retrofit interface for forward and reverse geocoding; each call emits one parsed places response
 * as an RxJava Single.
 */
package com.jalvoria.mobile.appyparking.network

import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface MapboxGeocodingApi {
    /**
     * Proximity is sent as given without further encoding, so a comma between longitude and
     * latitude stays literal.
     */
    @GET("mapbox.places/{query}.json")
    fun searchPlaces(
        @Path("query") query: String,
        @Query("types") types: String,
        @Query("proximity", encoded = true) proximityLngLat: String?,
        @Query("access_token") accessToken: String,
        @Query("limit") limit: Int,
    ): Single<MapboxPlacesResponse>

    @GET("mapbox.places/{longitude},{latitude}.json")
    fun reverseSearch(
        @Path("longitude") longitude: Double,
        @Path("latitude") latitude: Double,
        @Query("types") types: String,
        @Query("access_token") accessToken: String,
    ): Single<MapboxPlacesResponse>
}
