/*
 * Joins the parking quote search and the authority data lookup, unwrapping both Results, and
 * passes the optional quote-by-id result through unchanged.
 */
package com.jalvoria.mobile.appyparking.domain.usecase

import com.jalvoria.mobile.appyparking.core.util.ensureNoFailure
import com.jalvoria.mobile.appyparking.domain.model.AuthorityEntityData
import com.jalvoria.mobile.appyparking.domain.model.ParkingSearchResult

import io.reactivex.rxjava3.functions.Function3

import java.util.Optional

import org.joda.time.DateTime
import org.joda.time.Duration

object MapEntitiesCombiner : Function3<
    Result<Triple<List<ParkingSearchResult>, DateTime, Duration>>,
    Result<List<AuthorityEntityData>>,
    Optional<ParkingSearchResult>,
    Triple<
        Triple<List<ParkingSearchResult>, DateTime, Duration>,
        List<AuthorityEntityData>,
        Optional<ParkingSearchResult>
        >
    > {
    /**
     * ensureNoFailure unwraps the two Results into values destructured as res2 and res3; the
     * Optional is not a Result and is not checked, so an empty one still flows through, as
     * OptionalParkingSearchResultMapper produces for a failed lookup.
     */
    override fun apply(
        quotes: Result<Triple<List<ParkingSearchResult>, DateTime, Duration>>,
        authorities: Result<List<AuthorityEntityData>>,
        fetchParkingQuoteByIdResult: Optional<ParkingSearchResult>
    ): Triple<
        Triple<List<ParkingSearchResult>, DateTime, Duration>,
        List<AuthorityEntityData>,
        Optional<ParkingSearchResult>
        > = ensureNoFailure(quotes, authorities).let { (res2, res3) ->
        Triple(res2, res3, fetchParkingQuoteByIdResult)
    }
}
