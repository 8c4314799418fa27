/*
 * Unwraps a successful parking search Result into its Triple of results, search time and duration
 * through ensureNoFailure, so later steps get a plain value; as a stateless object, one instance
 * serves every stream.
 */
package com.jalvoria.mobile.appyparking.domain.usecase

import com.jalvoria.mobile.appyparking.core.util.ensureNoFailure
import com.jalvoria.mobile.appyparking.domain.model.ParkingSearchResult
import io.reactivex.rxjava3.functions.Function
import org.joda.time.DateTime
import org.joda.time.Duration

internal object ParkingSearchResultsUnwrapper :
    Function<Result<Triple<List<ParkingSearchResult>, DateTime, Duration>>, Triple<List<ParkingSearchResult>, DateTime, Duration>> {
    override fun apply(
        t: Result<Triple<List<ParkingSearchResult>, DateTime, Duration>>,
    ): Triple<List<ParkingSearchResult>, DateTime, Duration> {
        return ensureNoFailure(t)
    }
}
