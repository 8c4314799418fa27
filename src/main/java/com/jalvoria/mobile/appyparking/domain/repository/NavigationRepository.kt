/*
 * Declares routing queries that use Mapbox response models, each returning a Single of Result:
 * distance matrices toward or from one indexed point, waypoint order optimization, and a route
 * through waypoints.
 */
package com.jalvoria.mobile.appyparking.domain.repository

import com.mapbox.api.directions.v5.models.DirectionsResponse
import com.mapbox.api.matrix.v1.models.MatrixResponse
import com.mapbox.api.optimization.v1.models.OptimizationResponse
import com.mapbox.geojson.Point
import io.reactivex.rxjava3.core.Single

interface NavigationRepository {

    fun fetchNearestBaysToDestination(
        coordinates: MutableList<Point>,
        destinationIndex: Int,
        profile: String
    ): Single<Result<MatrixResponse>>

    fun fetchNearestBaysFromSource(
        coordinates: MutableList<Point>,
        sourceIndex: Int,
        profile: String
    ): Single<Result<MatrixResponse>>

    fun fetchOptimizedWaypoints(coordinates: MutableList<Point>): Single<Result<OptimizationResponse>>

    /**
     * fetchRoute takes origin and destination apart from the intermediate coordinates, which go
     * between them.
     */
    fun fetchRoute(
        origin: Point,
        destination: Point,
        coordinates: MutableList<Point>
    ): Single<Result<DirectionsResponse>>

}
