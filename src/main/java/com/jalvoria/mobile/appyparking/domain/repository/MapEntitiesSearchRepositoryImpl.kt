/*
 * Turns map-search and lookup calls on the API client into Single streams of Result, reshaping
 * each response's result inside the lambda given to mapToKotlinResult. Parking searches by
 * viewport or by IDs are flattened into a Triple of parking list, requested start time and
 * requested duration. Zone searches drop zones without defaults, and the authority, quote and
 * location-code lookups pass the result through. Methods share no state beyond the injected api,
 * so they can be called in any order.
 */
package com.jalvoria.mobile.appyparking.domain.repository

import com.jalvoria.mobile.appyparking.core.util.Viewport
import com.jalvoria.mobile.appyparking.core.util.mapToKotlinResult
import com.jalvoria.mobile.appyparking.domain.model.Authority
import com.jalvoria.mobile.appyparking.domain.model.AuthorityEntityData
import com.jalvoria.mobile.appyparking.domain.model.ParkingSearchResult
import com.jalvoria.mobile.appyparking.domain.model.ParkingSearchResponse
import com.jalvoria.mobile.appyparking.domain.model.viewport.FetchLocationCodesByAuthorityIdsRequest
import com.jalvoria.mobile.appyparking.domain.model.viewport.FetchLocationCodesByAuthorityIdsResponse
import com.jalvoria.mobile.appyparking.domain.model.viewport.FetchParkingQuoteByIdRequest
import com.jalvoria.mobile.appyparking.domain.model.viewport.FetchParkingQuoteByIdsRequest
import com.jalvoria.mobile.appyparking.domain.model.viewport.SearchParkingByGeoJsonViewportQuery
import com.jalvoria.mobile.appyparking.domain.model.viewport.ZoneSearchViewport
import com.jalvoria.mobile.appyparking.domain.model.zones.ZoneSearchResult
import com.jalvoria.mobile.appyparking.network.JalvoRiaApi
import com.jalvoria.mobile.appyparking.network.AuthoritiesRequestByViewPort
import com.jalvoria.mobile.appyparking.network.AuthorityRequest
import io.reactivex.rxjava3.core.Single
import org.joda.time.DateTime
import org.joda.time.Duration

/**
 * Adapts JalvoRiaApi calls to Single<Result<...>>; each method keeps only the part of the
 * response's result field that callers need.
 */
class MapEntitiesSearchRepositoryImpl(private val api: JalvoRiaApi) :
    MapEntitiesSearchRepository {

    /**
     * Reads it.result as ParkingSearchResponse at each of three casts; if result holds another
     * type, the cast throws ClassCastException inside the mapping lambda.
     */
    override fun parkingSearchByViewport(query: SearchParkingByGeoJsonViewportQuery): Single<Result<Triple<List<ParkingSearchResult>, DateTime, Duration>>> =
            api.parkingSearchByViewport(query)
                .mapToKotlinResult {
                    // The Duration is rebuilt from the millisecond count of requestedDuration, so
                    // callers get a Joda Duration of the same length.
                    Triple(                                             //first value : Parking
                        (it.result as ParkingSearchResponse).parking,
                        (it.result as ParkingSearchResponse).requestedStartTime,
                        Duration.millis((it.result as ParkingSearchResponse).requestedDuration.millis) //requested Duration
                    )
                }

    /**
     * Zones whose defaults are empty are removed: zone A with one default and zone B with none
     * yield just [A].
     */
    override fun zoneSearchByViewport(viewport: ZoneSearchViewport): Single<Result<List<ZoneSearchResult>>> =
        api.zoneDefaultSearchByViewport(viewport)
        .mapToKotlinResult { it.result.zones.filterNot { zone -> zone.defaults.isEmpty() } }


    /**
     * The viewport is turned into a polygon by toPolygon and sent wrapped in
     * AuthoritiesRequestByViewPort; only authorityEntities is kept.
     */
    override fun fetchAuthoritiesByViewPort(viewport: Viewport):
            Single<Result<List<AuthorityEntityData>>> =
        api.fetchAuthorities(AuthoritiesRequestByViewPort(viewport.toPolygon()))
            .mapToKotlinResult { it.result.authorityEntities }

    override fun fetchParkingQuoteById(request: FetchParkingQuoteByIdRequest): Single<Result<ParkingSearchResult>> =
        api.fetchParkingQuoteById(request)
            .mapToKotlinResult { it.result }

    /**
     * Builds the same Triple shape as parkingSearchByViewport, with the same casts, so callers can
     * handle both searches alike.
     */
    override fun fetchParkingQuoteByIds(request: FetchParkingQuoteByIdsRequest): Single<Result<Triple<List<ParkingSearchResult>, DateTime, Duration>>> =
        api.fetchParkingQuoteByIds(request)
                .mapToKotlinResult {
                    Triple(
                        (it.result as ParkingSearchResponse).parking,
                        (it.result as ParkingSearchResponse).requestedStartTime,
                        Duration.millis((it.result as ParkingSearchResponse).requestedDuration.millis) //requested Duration
                    )
                }

    override fun fetchLocationCodesForAuthorityIds(request: FetchLocationCodesByAuthorityIdsRequest): Single<Result<FetchLocationCodesByAuthorityIdsResponse>> =
            api.fetchLocationCodesFoAuthorityIds(request)
                    .mapToKotlinResult { it.result }

    /**
     * The bare id is wrapped in AuthorityRequest before the call.
     */
    override fun fetchAuthorityById(id: String): Single<Result<Authority>> =
            api.fetchAuthorityById(AuthorityRequest(id))
                    .mapToKotlinResult { it.result }
}
