package com.jalvoria.mobile.appyparking.domain.usecase

import io.reactivex.rxjava3.functions.Function

/**
 * Maps parking capabilities repository results to a non-null map.
 */
internal object FetchParkingCapabilitiesMapper :
    Function<Result<Map<String, List<String>>>, Map<String, List<String>>> {
    override fun apply(result: Result<Map<String, List<String>>>): Map<String, List<String>> {
        // A failed lookup yields an empty map, so a capabilities failure never propagates as an
        // error.
        return result.getOrNull().orEmpty()
    }
}
