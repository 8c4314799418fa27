/*
 * Picks the parking bay nearest to a destination from a distance matrix. The request's bay
 * locations are put in a point list with the destination in front. A driving or walking matrix is
 * then fetched from the repository, according to the request type. The matrix is turned into
 * (distance, bay) pairs, and the pair with the smallest distance wins. The winner is returned in
 * CompositeNavigationData with the request's origin, search destination and bearing, and any error
 * becomes a failed Result.
 */
package com.jalvoria.mobile.appyparking.domain.usecase

import com.jalvoria.mobile.appyparking.core.util.ensureNoFailure
import com.jalvoria.mobile.appyparking.domain.model.navigation.CompositeNavigationData
import com.jalvoria.mobile.appyparking.domain.model.navigation.NavigationOptimizedRouteRequest
import com.jalvoria.mobile.appyparking.domain.model.navigation.OptimizedRouteType
import com.jalvoria.mobile.appyparking.domain.repository.NavigationRepository
import com.jalvoria.mobile.appyparking.ui.navigation.model.NavParkingEntity
import com.mapbox.api.matrix.v1.models.MatrixResponse
import com.mapbox.geojson.Point
import io.reactivex.rxjava3.core.Single
import timber.log.Timber

/**
 * Handles the navigation to the parking bays, driving to the parking and walking to the destination.
 */
class NavigationUseCase(private val navigationRepository: NavigationRepository) {

    fun fetchOptimizedRouteForNearestBays(request: NavigationOptimizedRouteRequest): Single<Result<CompositeNavigationData>> {
        val nearestEntitiesByDistance = request.parking

        val coordinates = arrayListOf<Point>()
        coordinates.addAll(nearestEntitiesByDistance.map { it.location })

        // Inserting the destination at index 0 shifts each bay one place, so matrix index i + 1
        // belongs to bay i. Example: bays [A, B] and destination D give [D, A, B].
        coordinates.add(WAYPOINT_ORIGIN_INDEX, request.destination)

        return when (request.requestType) {
            OptimizedRouteType.DRIVING_PROFILE_FROM_SOURCE -> fetchNearestBaysFromSource(
                coordinates
            )
            OptimizedRouteType.WALKING_PROFILE_TO_DESTINATION -> fetchNearestBaysToDestination(
                coordinates
            )
        }.flatMap { result ->
            val matrixResponse = result.ensureNoFailure()

            val distancesGrid = matrixResponse.distances() ?: emptyList()

            // Sorting ascending and taking one keeps only the shortest distance.
            val nearestParkingBay =
                associateDistanceWithBay(
                    distances = distancesGrid.asSequence(),
                    requestType = request.requestType,
                    nearestEntitiesByDistance = nearestEntitiesByDistance
                )
                    .sortedBy { it.first }
                    .take(DROP_DESTINATION_COUNT)
                    .map { it.second }
                    .toList()

            // If no pair exists, first() throws inside flatMap and onErrorReturn turns that into
            // Result.failure.
            Single.just(
                Result.success(
                    CompositeNavigationData(
                        destinationEntity = nearestParkingBay.first(),
                        navParkingEntities = emptyList(),
                        origin = request.origin,
                        searchDestination = request.searchDestination,
                        bearing = request.bearing
                    )
                )
            )
        }.onErrorReturn {
            Timber.e(
                it,
                "failed to fetch data"
            )
            Result.failure(it)
        }
    }

    /** Map the index of the distance in the matrix
     * to an instance of the nearest entity by distance.
     **/
    private fun associateDistanceWithBay(
        distances: Sequence<Array<Double>>,
        requestType: OptimizedRouteType,
        nearestEntitiesByDistance: List<NavParkingEntity>
    ) = when (requestType) {
        OptimizedRouteType.WALKING_PROFILE_TO_DESTINATION -> {
            // Each row after the first belongs to one bay, and its first value is that bay's
            // distance to point 0.
            distances.drop(DROP_DESTINATION_COUNT)
                .mapIndexed { index, doubles ->
                    doubles.first() to nearestEntitiesByDistance[index]
                }
        }
        OptimizedRouteType.DRIVING_PROFILE_FROM_SOURCE -> {
            // Only the first row is read; its first value is point 0 to itself and is dropped.
            // Example: row [0, 300, 120] for [D, A, B] gives (300, A) and (120, B), and B is
            // chosen.
            distances.first()
                .asSequence()
                .drop(DROP_SOURCE_COUNT)
                .mapIndexed { destinationIndex, distance ->
                    distance to nearestEntitiesByDistance[destinationIndex]
                }
        }
    }

    private fun fetchNearestBaysToDestination(coordinates: List<Point>): Single<Result<MatrixResponse>> =
        navigationRepository.fetchNearestBaysToDestination(
            coordinates = coordinates.toMutableList(),
            destinationIndex = MATRIX_QUERY_DESTINATION_INDEX,
            profile = "walking"
        )

    private fun fetchNearestBaysFromSource(coordinates: List<Point>): Single<Result<MatrixResponse>> =
        navigationRepository.fetchNearestBaysFromSource(
            coordinates = coordinates.toMutableList(),
            sourceIndex = MATRIX_QUERY_SOURCE_INDEX,
            profile = "driving"
        )

    /**
     * The query indices are 0 and the drop counts are 1 because point 0 is the destination placed
     * before the bays.
     */
    companion object {
        private const val MATRIX_QUERY_SOURCE_INDEX = 0
        private const val MATRIX_QUERY_DESTINATION_INDEX = 0
        private const val WAYPOINT_ORIGIN_INDEX = 0
        private const val DROP_SOURCE_COUNT = 1
        private const val DROP_DESTINATION_COUNT = 1
    }
}
