/*
 * Finds places for the user through three paths, each returning an RxJava Single: a parking-entity
 * lookup in the repository for queries shaped like an entity id, Mapbox Search Box suggestions
 * followed by retrieval of a chosen suggestion, and Mapbox reverse geocoding from coordinates. The
 * suggest and retrieve calls send the same searchBoxID, which is fixed for the lifetime of each
 * instance. The Mapbox calls send their place types as one comma-joined string built from the
 * companion lists.
 */
package com.jalvoria.mobile.appyparking.domain.usecase

import com.jalvoria.mobile.appyparking.OSP_ID_SEARCH_REGEX
import com.jalvoria.mobile.appyparking.domain.model.search.MapboxGeocodingFilteringType
import com.jalvoria.mobile.appyparking.domain.model.search.PlaceSearchResult
import com.jalvoria.mobile.appyparking.domain.repository.MapEntitiesRepository
import com.jalvoria.mobile.appyparking.network.MapboxGeocodingApi
import com.jalvoria.mobile.appyparking.network.MapboxSearchBoxApi
import com.jalvoria.mobile.appyparking.network.MapboxSuggestion
import com.jalvoria.mobile.appyparking.network.MapboxSuggestionRetrieved
import com.mapbox.geojson.Point
import io.reactivex.rxjava3.core.Single
import java.util.UUID

class PlacesSearchUseCase(
    private val mapboxGeocodingApi: MapboxGeocodingApi,
    private val mapboxSearchBoxApi: MapboxSearchBoxApi,
    private val mapboxAccessToken: String,
    private val mapEntitiesRepository: MapEntitiesRepository
) {

    // Session id shared by the suggest and retrieve calls
    val searchBoxID: String = UUID.randomUUID().toString()

    fun searchByEntityId(query: String): Single<List<PlaceSearchResult>> {
        // Only queries that fully match OSP_ID_SEARCH_REGEX reach the repository; any other text
        // yields an empty list without a request.
        if (OSP_ID_SEARCH_REGEX.matches(query)) {
            // The query is sent as a one-element id list. A failed Result becomes an empty list
            // rather than an error, and null parkingEntities also give an empty list.
            return mapEntitiesRepository.getMapEntities(listOf(query)).map { result ->
                if (result.exceptionOrNull() == null) {
                    // Each entity becomes a result with the query in two fields and its city when
                    // present; an entity with a null point throws inside map, which fails the
                    // Single.
                    result.getOrThrow().parkingEntities?.map { parkingEntity ->
                        PlaceSearchResult(
                            "",
                            parkingEntity.point!!,
                            emptyList(),
                            query,
                            parkingEntity.address?.city,
                            emptyList(),
                            query,
                        )
                    } ?: emptyList()
                } else {
                    emptyList()
                }
            }
        }
        return Single.just(emptyList())
    }

    fun suggest(query: String, currentLocation: Point, limit: Int): Single<List<MapboxSuggestion>> {
        // Only dots and spaces are trimmed from the ends, so "..." becomes empty and returns no
        // suggestions.
        val trimmed = query.trim('.', ' ')
        if (trimmed.isEmpty()) return Single.just(emptyList())
        // This checks the untrimmed query for at least one ASCII letter or digit, so text such as
        // "é" alone returns an empty list.
        if (!Regex("[A-Za-z0-9]+").containsMatchIn(query)) return Single.just(emptyList())
        // Two numbers separated by whitespace (e.g. coordinates) are not searched
        if (trimmed.matches(Regex("-?(\\d*\\.\\d+|\\d+\\.|\\d+)\\s+-?(\\d*\\.\\d+|\\d+\\.|\\d+)"))) return Single.just(emptyList())
        // Proximity is sent as "longitude,latitude" and the types are the Search Box list, which
        // adds CITY.
        return mapboxSearchBoxApi.suggestPlaces(
            trimmed,
            mapboxAccessToken,
            searchBoxID,
            rawFilteringTypes(DEFAULT_FILTERING_TYPES_FORSEARCHBOX),
            "${currentLocation.longitude()},${currentLocation.latitude()}",
            limit
        ).map { it.suggestions }
    }

    fun retrieve(id: String): Single<Result<MapboxSuggestionRetrieved>> {
        // Only the first feature is used; an empty feature list yields a failed Result inside a
        // successful Single.
        return mapboxSearchBoxApi.retrievePlaces(id, mapboxAccessToken, searchBoxID).map { response ->
            response.features.firstOrNull()?.let { Result.success(it) } ?: Result.failure(
                IllegalArgumentException("Not able to retrieve [$id]")
            )
        }
    }

    fun reverseLookup(latitude: Double, longitude: Double): Single<List<PlaceSearchResult>> {
        // The API takes longitude before latitude, the reverse of this method's parameters;
        // features whose geometry is not a Point are dropped.
        return mapboxGeocodingApi.reverseSearch(longitude, latitude, rawFilteringTypes(DEFAULT_FILTERING_TYPES), mapboxAccessToken)
            .map { it.features.filter { feature -> feature.geometry is Point } }
    }

    private fun rawFilteringTypes(filteringTypes: List<MapboxGeocodingFilteringType>): String {
        // The ids of the types are joined in list order, for example ADDRESS and POI give their
        // two ids separated by one comma.
        return filteringTypes.joinToString(SEPARATOR) { it.id }
    }

    companion object {
        private val DEFAULT_FILTERING_TYPES = listOf(
            MapboxGeocodingFilteringType.ADDRESS,
            MapboxGeocodingFilteringType.LOCALITY,
            MapboxGeocodingFilteringType.PLACE,
            MapboxGeocodingFilteringType.POSTCODE,
            MapboxGeocodingFilteringType.POI,
            MapboxGeocodingFilteringType.NEIGHBORHOOD,
        )

        private val DEFAULT_FILTERING_TYPES_FORSEARCHBOX = listOf(
            MapboxGeocodingFilteringType.ADDRESS,
            MapboxGeocodingFilteringType.LOCALITY,
            MapboxGeocodingFilteringType.PLACE,
            MapboxGeocodingFilteringType.POSTCODE,
            MapboxGeocodingFilteringType.POI,
            MapboxGeocodingFilteringType.NEIGHBORHOOD,
            MapboxGeocodingFilteringType.CITY
        )

        private const val SEPARATOR: String = ","
    }
}
