/*
 * Turns a fetched list of parking entities into the next step of an optimized-route request.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.domain.model.navigation.NavigationOptimizedRouteRequest
import com.jalvoria.mobile.appyparking.domain.model.navigation.NavigationResult
import com.jalvoria.mobile.appyparking.ui.navigation.model.NavParkingEntity
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function

class MainViewModelFetchOptimizedRoute(
    private val request: NavigationOptimizedRouteRequest,
    private val model: MainViewModel
) : Function<Result<List<NavParkingEntity>>, SingleSource<out Any>> {

    override fun apply(result: Result<List<NavParkingEntity>>): SingleSource<out Any> {

        return if (result.isSuccess) {
            val parkingList = result.getOrThrow()
            // An empty list is treated like a failed Result: both branches yield a Single of
            // FailedToFetchDestination instead of calling the use case.
            if (!parkingList.isNullOrEmpty()) {
                // This mutates the request given at construction, so that same object carries the
                // list into the use case call and keeps it afterwards.
                request.parking = parkingList
                model.navigationUseCase.fetchOptimizedRouteForNearestBays(
                    request
                )
            } else {
                Single.just(
                    NavigationResult.NavigationFailure.FailedToFetchDestination
                )
            }
        } else Single.just(NavigationResult.NavigationFailure.FailedToFetchDestination)
    }
}
