/*
 * Fetches regions from the reference repository and writes them locally in a fixed order: regions,
 * then venues, then events. Each step flattens the nested lists into one list for a single DAO
 * call, and nothing is written if the fetch fails.
 */
package com.jalvoria.mobile.appyparking.domain.usecase

import com.jalvoria.mobile.appyparking.domain.model.reference.Region
import com.jalvoria.mobile.appyparking.domain.repository.ReferenceRepository
import com.jalvoria.mobile.appyparking.local.dao.RegionEventDao
import com.jalvoria.mobile.appyparking.local.mapper.toRegionEntity
import com.jalvoria.mobile.appyparking.local.mapper.toRegionVenueEntity
import com.jalvoria.mobile.appyparking.local.mapper.toVenueEventEntity
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

class SyncRegionEventUseCase(
    private val referenceRepository: ReferenceRepository,
    private val regionEventDao: RegionEventDao,
) : () -> Completable {
    override fun invoke(): Completable =
        referenceRepository.getRegions().flatMapCompletable { regions ->
            saveToLocal(regions)
        }

    /**
     * Each flatMap starts only after the previous write completes, so a failing DAO call skips the
     * later steps and errors the returned Completable.
     */
    private fun saveToLocal(regions: List<Region>): Completable =
        Single.fromCallable {
            val regionEntity = regions.map { it.toRegionEntity() }
            regionEventDao.saveRegions(regionEntity)
        }.flatMap {
            saveVenues(regions)
        }.flatMap {
            saveEvents(regions)
        }.ignoreElement()

    private fun saveVenues(list: List<Region>): Single<Unit> {
        // A null venue list counts as empty; two regions with two and zero venues give one
        // saveVenues call with two entities, each tagged with its own region's id.
        return Observable.fromArray(*list.toTypedArray()).flatMap { region ->
            Observable.fromArray(
                *(region.venues ?: emptyList()).map { it.toRegionVenueEntity(region.id) }
                    .toTypedArray(),
            )
        }.toList().flatMap { entities ->
            Single.fromCallable {
                regionEventDao.saveVenues(entities)
            }
        }
    }

    private fun saveEvents(list: List<Region>): Single<Unit> {
        // Venues are flattened across all regions first, then each event is tagged with its
        // venue's id rather than the region's.
        return Observable.fromArray(*list.toTypedArray()).flatMap { region ->
            Observable.fromArray(
                *(region.venues ?: emptyList()).toTypedArray(),
            )
        }.flatMap { venue ->
            Observable.fromArray(
                *(venue.events ?: emptyList()).map { it.toVenueEventEntity(venue.id) }.toTypedArray(),
            )
        }.toList().flatMap { entities ->
            Single.fromCallable {
                // Replace all stored events with the freshly fetched set
                regionEventDao.deleteAllEvents()
                // The delete runs even when the collected list is empty, so a fetch with no events
                // leaves the events table empty.
                regionEventDao.saveVenueEventByChunk(entities)
            }
        }
    }
}
