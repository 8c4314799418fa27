/*
 * Declares Retrofit endpoints for reference data: all regions, the server time, and the country
 * list typed as holiday responses. Each one is a POST without parameters and emits a single
 * ServerResponse wrapping its result.
 */
package com.jalvoria.mobile.appyparking.network

import com.jalvoria.mobile.appyparking.domain.model.reference.CountryHolidayResponse
import com.jalvoria.mobile.appyparking.domain.model.reference.Region
import com.jalvoria.mobile.appyparking.domain.model.reference.ServerTimeResponse
import io.reactivex.rxjava3.core.Single
import retrofit2.http.POST

interface ReferenceApi {

    @POST("v1/reference/fetchAllRegions")
    fun getRegions(): Single<ServerResponse<List<Region>>>

    @POST("v1/reference/fetchServerTime")
    fun fetchServerTime(): Single<ServerResponse<ServerTimeResponse>>

    @POST("v1/reference/fetchAllCountries")
    fun getAllCountryHolidays(): Single<ServerResponse<List<CountryHolidayResponse>>>
}
