/*
 * Declares the Retrofit contract for the explorer, availability and session-cost endpoints. Each
 * method is a POST whose single argument is sent as the request body, and each returns an RxJava
 * Single that emits the decoded response once or fails with an error. Nearly every result is
 * wrapped in ServerResponse, so callers unwrap that envelope before using the payload. No request
 * is made until the Single is subscribed, and Retrofit builds the implementation from these
 * annotations.
 */
package com.jalvoria.mobile.appyparking.network

import com.jalvoria.mobile.appyparking.domain.model.AuthoritiesResponse
import com.jalvoria.mobile.appyparking.domain.model.Authority
import com.jalvoria.mobile.appyparking.domain.model.MapEntitiesResponse
import com.jalvoria.mobile.appyparking.domain.model.ParkingSearchResponse
import com.jalvoria.mobile.appyparking.domain.model.ParkingSearchResult
import com.jalvoria.mobile.appyparking.domain.model.availability.DailyPredictedAvailability
import com.jalvoria.mobile.appyparking.domain.model.availability.DailyPredictedAvailabilityRequest
import com.jalvoria.mobile.appyparking.domain.model.availability.PredictedAvailability
import com.jalvoria.mobile.appyparking.domain.model.availability.PredictedAvailabilityRequest
import com.jalvoria.mobile.appyparking.domain.model.availability.RealtimeAvailability
import com.jalvoria.mobile.appyparking.domain.model.capability.FetchCapabilitiesByIdsRequest
import com.jalvoria.mobile.appyparking.domain.model.capability.FetchCapabilitiesByIdsResponse
import com.jalvoria.mobile.appyparking.domain.model.operatingHours.FetchOperatingHoursByIdRequest
import com.jalvoria.mobile.appyparking.domain.model.operatingHours.FetchOperatingHoursByIdsRequest
import com.jalvoria.mobile.appyparking.domain.model.operatingHours.ParkingEntityOperatingHours
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.FetchCostRequest
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.FetchCostResponse
import com.jalvoria.mobile.appyparking.domain.model.viewport.FetchLocationCodesByAuthorityIdsRequest
import com.jalvoria.mobile.appyparking.domain.model.viewport.FetchLocationCodesByAuthorityIdsResponse
import com.jalvoria.mobile.appyparking.domain.model.viewport.FetchParkingQuoteByIdRequest
import com.jalvoria.mobile.appyparking.domain.model.viewport.FetchParkingQuoteByIdsRequest
import com.jalvoria.mobile.appyparking.domain.model.viewport.SearchParkingByGeoJsonViewportQuery
import com.jalvoria.mobile.appyparking.domain.model.viewport.ZoneSearchViewport
import com.jalvoria.mobile.appyparking.domain.model.zones.ZoneFetchRequest
import com.jalvoria.mobile.appyparking.domain.model.zones.ZoneFetchResult
import com.jalvoria.mobile.appyparking.domain.model.zones.ZoneSearchDefaultResponse

import io.reactivex.rxjava3.core.Single

import retrofit2.http.Body
import retrofit2.http.POST

interface JalvoRiaApi {

    @POST("v1/explorer/fetchZoneDefaultRulesById")
    fun fetchZoneDefaultRulesById(
        @Body body: ZoneFetchRequest
    ): Single<ServerResponse<ZoneFetchResult>>

    /**
     * The viewport search returns the same ParkingSearchResponse type as the by-ids batch call
     * below, so both can share result handling.
     */
    @POST("v1/explorer/findParkingQuotesByViewport")
    fun parkingSearchByViewport(
        @Body body: SearchParkingByGeoJsonViewportQuery
    ): Single<ServerResponse<ParkingSearchResponse>>

    @POST("v1/explorer/fetchParkingQuotesByIds")
    fun fetchParkingQuoteByIds(
        @Body body: FetchParkingQuoteByIdsRequest
    ): Single<ServerResponse<ParkingSearchResponse>>

    /**
     * Single-id counterpart of fetchParkingQuoteByIds; it returns one ParkingSearchResult rather
     * than a ParkingSearchResponse.
     */
    @POST("v1/explorer/fetchParkingQuoteById")
    fun fetchParkingQuoteById(
        @Body body: FetchParkingQuoteByIdRequest
    ): Single<ServerResponse<ParkingSearchResult>>

    @POST("v1/explorer/findZoneDefaultRulesByViewport")
    fun zoneDefaultSearchByViewport(
        @Body body: ZoneSearchViewport
    ): Single<ServerResponse<ZoneSearchDefaultResponse>>

    @POST("v1/explorer/fetchAuthorityById")
    fun fetchAuthorityById(
        @Body body: AuthorityRequest
    ): Single<ServerResponse<Authority>>

    /**
     * MapEntitiesRequest is also the body of fetchRealtimeAvailability, so one request object can
     * drive both the entity fetch and its availability lookup.
     */
    @POST("v1/explorer/fetchEntitiesByIds")
    fun getMapEntities(
        @Body body: MapEntitiesRequest
    ): Single<ServerResponse<MapEntitiesResponse>>

    @POST("v1/explorer/findAuthorityIdsByViewport")
    fun fetchAuthorities(
        @Body body: AuthoritiesRequestByViewPort
    ): Single<ServerResponse<AuthoritiesResponse>>

    /**
     * The payload is a List inside ServerResponse, the same shape as fetchPredictedAvailability
     * and fetchOperatingHoursByIds.
     */
    @POST("v1/availability-realtime/queries/fetchAvailabilityByEntityIds")
    fun fetchRealtimeAvailability(
        @Body body: MapEntitiesRequest
    ): Single<ServerResponse<List<RealtimeAvailability>>>

    /**
     * Returns a single DailyPredictedAvailability, while fetchPredictedAvailability below takes
     * its own request type and returns a list.
     */
    @POST("v1/availability-prediction/queries/fetchDailyAvailabilityPredictionsByEntityId")
    fun fetchDailyAvailabilityPredictions(
        @Body body: DailyPredictedAvailabilityRequest
    ): Single<ServerResponse<DailyPredictedAvailability>>

    @POST("v1/availability-prediction/queries/fetchAvailabilityPredictionByEntityIds")
    fun fetchPredictedAvailability(
        @Body body: PredictedAvailabilityRequest
    ): Single<ServerResponse<List<PredictedAvailability>>>

    /**
     * This path starts with parking/ rather than v1/. Retrofit resolves these relative paths
     * against the configured base URL, so both prefixes must exist under that base.
     */
    @POST("parking/v1/sessions/fetchCost")
    fun fetchSessionCost(
        @Body body: FetchCostRequest
    ): Single<ServerResponse<FetchCostResponse>>

    @POST("v1/explorer/fetchLocationCodesByAuthorityIds")
    fun fetchLocationCodesFoAuthorityIds(
        @Body body: FetchLocationCodesByAuthorityIdsRequest
    ): Single<ServerResponse<FetchLocationCodesByAuthorityIdsResponse>>

    /**
     * This is the only method here whose Single carries the response type directly, without the
     * ServerResponse envelope, so callers must not unwrap it like the others.
     */
    @POST("v1/explorer/fetchCapabilitiesByIds")
    fun fetchCapabilitiesByIds(
        @Body body: FetchCapabilitiesByIdsRequest
    ): Single<FetchCapabilitiesByIdsResponse>

    @POST("v1/explorer/fetchOperatingHoursByIds")
    fun fetchOperatingHoursByIds(
        @Body body: FetchOperatingHoursByIdsRequest
    ): Single<ServerResponse<List<ParkingEntityOperatingHours>>>

    /**
     * Single-id variant of fetchOperatingHoursByIds; it returns one ParkingEntityOperatingHours
     * instead of a list.
     */
    @POST("v1/explorer/fetchOperatingHoursById")
    fun fetchOperatingHoursById(
        @Body body: FetchOperatingHoursByIdRequest
    ): Single<ServerResponse<ParkingEntityOperatingHours>>
}
