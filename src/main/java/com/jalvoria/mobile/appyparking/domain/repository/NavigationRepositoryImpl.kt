/*
 * Builds Mapbox Matrix, Optimization and Directions requests, each signed with the stored access
 * token, and runs them through Single.fromCallable. The request object is built when the method is
 * called, but the blocking executeCall only runs once the Single is subscribed, and it runs again
 * for each subscription. Its response is handed to mapToKotlinResult to become a Result.
 */
package com.jalvoria.mobile.appyparking.domain.repository

import com.jalvoria.mobile.appyparking.core.util.mapToKotlinResult
import com.mapbox.api.directions.v5.DirectionsCriteria
import com.mapbox.api.directions.v5.MapboxDirections
import com.mapbox.api.directions.v5.models.DirectionsResponse
import com.mapbox.api.directions.v5.models.RouteOptions
import com.mapbox.api.matrix.v1.MapboxMatrix
import com.mapbox.api.matrix.v1.models.MatrixResponse
import com.mapbox.api.optimization.v1.MapboxOptimization
import com.mapbox.api.optimization.v1.models.OptimizationResponse
import com.mapbox.geojson.Point
import com.mapbox.navigation.base.extensions.coordinates
import io.reactivex.rxjava3.core.Single
import java.util.Locale

class NavigationRepositoryImpl(private val mapboxAccessToken: String) : NavigationRepository {

    override fun fetchNearestBaysToDestination(
        coordinates: MutableList<Point>,
        destinationIndex: Int,
        profile: String
    ): Single<Result<MatrixResponse>> {

        // Asks only for distance annotations and restricts destinations to one index, so the
        // matrix has one column: with four coordinates and destinationIndex 3, it holds distances
        // from points 0 to 3 to point 3.
        val request = MapboxMatrix.builder()
            .profile(profile)
            .addAnnotations("distance")
            .coordinates(coordinates)
            .destinations(destinationIndex)
            .accessToken(mapboxAccessToken).build()

        return Single.fromCallable {
            mapToKotlinResult(request.executeCall())
        }
    }

    override fun fetchNearestBaysFromSource(
        coordinates: MutableList<Point>,
        sourceIndex: Int,
        profile: String
    ): Single<Result<MatrixResponse>> {

        // Mirrors the destination query: restricting sources to sourceIndex gives one row, the
        // distances from that point to every coordinate.
        val request = MapboxMatrix.builder()
            .profile(profile)
            .addAnnotations("distance")
            .coordinates(coordinates)
            .sources(sourceIndex)
            .accessToken(mapboxAccessToken).build()

        return Single.fromCallable {
            mapToKotlinResult(request.executeCall())
        }
    }

    override fun fetchOptimizedWaypoints(coordinates: MutableList<Point>): Single<Result<OptimizationResponse>> {
        // Setting source to first, destination to last and no round trip keeps the first and last
        // coordinates at the ends, while the ones between may be reordered; instructions use the
        // device's default locale.
        val request = MapboxOptimization.builder()
            .steps(true)
            .coordinates(coordinates)
            .profile(DirectionsCriteria.PROFILE_DRIVING)
            .destination("last")
            .source("first")
            .accessToken(mapboxAccessToken).language(Locale.getDefault()).overview("full")
            .roundTrip(false)
            .build()

        return Single.fromCallable {
            mapToKotlinResult(request.executeCall())
        }
    }

    override fun fetchRoute(
        origin: Point,
        destination: Point,
        coordinates: MutableList<Point>
    ): Single<Result<DirectionsResponse>> {
        // Asks for a driving route from origin through the waypoints to destination, with full
        // overview geometry, steps, and voice and banner instructions whose spoken units are
        // imperial.
        val request = MapboxDirections.builder()
                .voiceUnits(DirectionsCriteria.IMPERIAL)
                .origin(origin).waypoints(coordinates).destination(destination)
                .steps(true)
                .overview("full")
                .profile(DirectionsCriteria.PROFILE_DRIVING)
                .voiceInstructions(true)
                .bannerInstructions(true)
            .accessToken(mapboxAccessToken)
            .build()

        return Single.fromCallable {
            mapToKotlinResult(request.executeCall())
        }
    }
}
