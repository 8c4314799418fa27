/*
 * Turns a list of authority IDs into location-code places sorted by distance from the user. The
 * search repository's response goes through ensureNoFailure, and its entity IDs then drive two
 * requests, for map entities and for capabilities, whose results are joined into places. Work
 * after the first response runs on the computation scheduler. Capability lookups fall back to an
 * empty map, so they can only turn payment support off and never fail the stream. fetchEntityById
 * is a separate lookup for one entity.
 */
package com.jalvoria.mobile.appyparking.domain.usecase

import com.jalvoria.mobile.appyparking.core.util.distanceTo
import com.jalvoria.mobile.appyparking.core.util.ensureNoFailure
import com.jalvoria.mobile.appyparking.domain.model.LatLng
import com.jalvoria.mobile.appyparking.domain.model.viewport.FetchLocationCodesByAuthorityIdsRequest
import com.jalvoria.mobile.appyparking.domain.repository.MapEntitiesRepository
import com.jalvoria.mobile.appyparking.domain.repository.MapEntitiesSearchRepository
import com.jalvoria.mobile.appyparking.ui.search.PlaceSearchActivityResult
import com.mapbox.geojson.Point
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

class SearchLocationCodesUseCase(
    private val mapEntitiesRepository: MapEntitiesRepository,
    private val mapEntitiesSearchRepository: MapEntitiesSearchRepository,
) {
    /**
     * Missing points become (0,0), and missing addresses or codes become empty strings. toHashSet
     * drops equal places before sortedBy runs, so the repository's order is lost and places at
     * equal distance keep no fixed order.
     */
    fun observeLocationCodesForAuthorityIDs(
        listAuthorityIds: List<String>,
        currentLocation: LatLng?,
    ): Single<List<PlaceSearchActivityResult.LocationCodePlace>> =
        mapEntitiesSearchRepository.fetchLocationCodesForAuthorityIds(
            FetchLocationCodesByAuthorityIdsRequest(listAuthorityIds),
        )
            .map { it.ensureNoFailure() }
            .observeOn(Schedulers.computation())
            .flatMap { response ->
                val entityIds = response.authorityLocationCodes
                    .flatMap { it.locationCodes }
                    .map { it.entityId }
                // zip emits only after both requests succeed. Because fetchParkingCapabilities
                // never errors, only the entity request can fail this step.
                Single.zip(
                    mapEntitiesRepository.getMapEntities(entityIds),
                    fetchParkingCapabilities(entityIds),
                ) { entitiesResult, capabilities -> entitiesResult to capabilities }
                    .map { (entitiesResult, capabilities) ->
                        entitiesResult.ensureNoFailure().parkingEntities.orEmpty()
                            .map { entity ->
                                PlaceSearchActivityResult.LocationCodePlace(
                                    masterEntityId = entity.entityId,
                                    authorityId = entity.authorityId,
                                    distance = distanceBetween(entity.point, currentLocation),
                                    point = entity.point ?: Point.fromLngLat(0.0, 0.0),
                                    address = entity.address?.toSmallAddress() ?: "",
                                    locationCode = entity.locationCode ?: "",
                                    startFromLocationCode = false,
                                    supportsPayments = entitySupportsPayment(entity.entityId, capabilities),
                                )
                            }
                            .toHashSet()
                            .sortedBy { it.distance }
                    }
            }

    /**
     * Returns 0.0 when the entity has no point or no location is known, so such places sort first.
     * With a null currentLocation, every distance is 0.0.
     */
    private fun distanceBetween(point: Point?, currentLocation: LatLng?): Double =
        if (point != null && currentLocation != null) {
            point.distanceTo(Point.fromLngLat(currentLocation.lng, currentLocation.lat))
        } else {
            0.0
        }

    // An entity supports payment when its capabilities include "cashless"
    private fun entitySupportsPayment(entityId: String, capabilities: Map<String, List<String>>): Boolean =
        capabilities[entityId]?.contains("cashless") ?: false

    /**
     * A failed result (getOrNull gives null) and a stream error both yield an empty map, which
     * makes every entity read as not supporting payments.
     */
    private fun fetchParkingCapabilities(ids: List<String>): Single<Map<String, List<String>>> =
        mapEntitiesRepository.fetchCapabilitiesByIds(ids)
            .map { it.getOrNull() ?: emptyMap() }
            .onErrorReturnItem(emptyMap())

    /**
     * A failed result yields an empty list instead of an error, and each entity is wrapped in
     * SmallCompositeParkingEntity.
     */
    fun fetchEntityById(entityId: String): Single<List<SmallCompositeParkingEntity>> =
        mapEntitiesRepository.getMapEntities(listOf(entityId))
            .map { result ->
                result.getOrNull()?.parkingEntities?.map { SmallCompositeParkingEntity(it) }.orEmpty()
            }
}
