/*
 * Turns a parking search Result into an Optional: success gives a present value, failure an empty
 * one, dropping the exception without logging.
 */
package com.jalvoria.mobile.appyparking.domain.usecase

import com.jalvoria.mobile.appyparking.domain.model.ParkingSearchResult

import io.reactivex.rxjava3.functions.Function

import java.util.Optional

object OptionalParkingSearchResultMapper :
    Function<Result<ParkingSearchResult>, Optional<ParkingSearchResult>> {
    override fun apply(res: Result<ParkingSearchResult>): Optional<ParkingSearchResult> =
        Optional.ofNullable(res.getOrNull())
}
