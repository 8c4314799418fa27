/*
 * Declares remote lookups of authorities, parking, zones, quotes and location codes, keyed by
 * viewport, id or request object. Every method returns a Single of Result, so callers check for
 * success instead of relying only on the error channel. Two methods share a Triple result shape.
 */
package com.jalvoria.mobile.appyparking.domain.repository

import com.jalvoria.mobile.appyparking.core.util.Viewport
import com.jalvoria.mobile.appyparking.domain.model.Authority
import com.jalvoria.mobile.appyparking.domain.model.AuthorityEntityData
import com.jalvoria.mobile.appyparking.domain.model.ParkingSearchResult
import com.jalvoria.mobile.appyparking.domain.model.viewport.FetchLocationCodesByAuthorityIdsRequest
import com.jalvoria.mobile.appyparking.domain.model.viewport.FetchLocationCodesByAuthorityIdsResponse
import com.jalvoria.mobile.appyparking.domain.model.viewport.FetchParkingQuoteByIdRequest
import com.jalvoria.mobile.appyparking.domain.model.viewport.FetchParkingQuoteByIdsRequest
import com.jalvoria.mobile.appyparking.domain.model.viewport.SearchParkingByGeoJsonViewportQuery
import com.jalvoria.mobile.appyparking.domain.model.viewport.ZoneSearchViewport
import com.jalvoria.mobile.appyparking.domain.model.zones.ZoneSearchResult
import io.reactivex.rxjava3.core.Single
import org.joda.time.DateTime
import org.joda.time.Duration

interface MapEntitiesSearchRepository {
    fun fetchAuthoritiesByViewPort(viewport: Viewport): Single<Result<List<AuthorityEntityData>>>
    fun fetchAuthorityById(id: String): Single<Result<Authority>>
    /**
     * The success value is a Triple: the parking results first, then a DateTime, then a Duration.
     */
    fun parkingSearchByViewport(
        query: SearchParkingByGeoJsonViewportQuery
    ): Single<Result<Triple<List<ParkingSearchResult>, DateTime, Duration>>>
    fun zoneSearchByViewport(
        viewport: ZoneSearchViewport
    ): Single<Result<List<ZoneSearchResult>>>
    /**
     * This returns one ParkingSearchResult, while the plural form below returns a list.
     */
    fun fetchParkingQuoteById(request: FetchParkingQuoteByIdRequest): Single<Result<ParkingSearchResult>>
    /**
     * This uses the same Triple shape as parkingSearchByViewport, so callers can handle both
     * results with the same code.
     */
    fun fetchParkingQuoteByIds(request: FetchParkingQuoteByIdsRequest): Single<Result<Triple<List<ParkingSearchResult>, DateTime, Duration>>>
    fun fetchLocationCodesForAuthorityIds(request: FetchLocationCodesByAuthorityIdsRequest): Single<Result<FetchLocationCodesByAuthorityIdsResponse>>
}
