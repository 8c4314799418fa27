/*
 * Plain JVM tests, without the AppTest phone, that check two map rules directly. The first builds
 * FetchMapEntitiesUseCase with an availability repository that records which kind of availability
 * is asked for, plus two repositories that fail on any call, and compares the records for time
 * windows starting at different offsets from now. The second feeds successive pin lists to a
 * BatchedPinManager built on a bare Style and reads each batch's entity ids back from its GeoJSON
 * source.
 */
package com.jalvoria.mobile.appyparking

import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import com.jalvoria.mobile.appyparking.core.util.map.BatchedPinManager
import com.jalvoria.mobile.appyparking.core.util.map.PinsBatch
import com.jalvoria.mobile.appyparking.core.util.map.StyleLayerProperties
import com.jalvoria.mobile.appyparking.core.util.map.cost
import com.jalvoria.mobile.appyparking.core.util.map.currency
import com.jalvoria.mobile.appyparking.core.util.map.entityId
import com.jalvoria.mobile.appyparking.core.util.map.isBarrierlessCarpark
import com.jalvoria.mobile.appyparking.core.util.map.isOverMaxWalkingDistance
import com.jalvoria.mobile.appyparking.core.util.map.originalPinGroup
import com.jalvoria.mobile.appyparking.core.util.map.parkingAllowed
import com.jalvoria.mobile.appyparking.domain.model.ParkingAllowed
import com.jalvoria.mobile.appyparking.ui.main.model.PinGroup
import com.jalvoria.mobile.appyparking.domain.model.VehicleOperatorContext
import com.jalvoria.mobile.appyparking.domain.model.availability.DailyPredictedAvailability
import com.jalvoria.mobile.appyparking.domain.model.availability.PredictedAvailability
import com.jalvoria.mobile.appyparking.domain.model.availability.RealtimeAvailability
import com.jalvoria.mobile.appyparking.domain.model.operatingHours.ParkingEntityOperatingHours
import com.jalvoria.mobile.appyparking.domain.repository.AvailabilityRepository
import com.jalvoria.mobile.appyparking.domain.repository.MapEntitiesRepository
import com.jalvoria.mobile.appyparking.domain.repository.MapEntitiesSearchRepository
import com.jalvoria.mobile.appyparking.domain.usecase.FetchMapEntitiesUseCase
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import io.reactivex.rxjava3.core.Single
import org.joda.time.DateTime
import com.jalvoria.mobile.appyparking.core.util.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import java.lang.reflect.Proxy

/** Rules the map rests on: when availability is asked for, and how pins are spread over batches. */
class MapRulesTest {
    /**
     * Names of the repository calls, in order; askedFor clears it first, so each check sees only
     * its own window's calls.
     */
    private val asked = mutableListOf<String>()

    /**
     * Realtime returns one entry per id, predicted an empty list; the other two methods throw if
     * called at all.
     */
    private val availability = object : AvailabilityRepository {
        override fun getRealtimeAvailability(entityIds: List<String>): Single<Result<List<RealtimeAvailability>>> {
            asked += "realtime"
            return Single.just(Result.success(entityIds.map { RealtimeAvailability(it, 1, 6, 2) }))
        }

        override fun getPredictedAvailability(entityIds: List<String>, date: DateTime): Single<Result<List<PredictedAvailability>>> {
            asked += "predicted"
            return Single.just(Result.success(emptyList()))
        }

        override fun getDailyPredictedAvailability(entityId: String, date: DateTime): Single<Result<DailyPredictedAvailability>> = error("not used")

        override fun getOperatingHours(entityId: String, vehicleOperatorContext: VehicleOperatorContext, date: DateTime): Single<Result<ParkingEntityOperatingHours>> = error("not used")
    }

    /**
     * A java.lang.reflect.Proxy of the interface whose handler throws on any method, toString,
     * equals and hashCode included, naming the method.
     */
    private inline fun <reified T> unused(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, _ -> error("${m.name} not expected") } as T

    /**
     * Builds a fresh use case for a one-hour window starting minutesAhead from now, calls both
     * sources for one id and returns a copy of what reached the repository.
     */
    private fun askedFor(minutesAhead: Int): List<String> {
        asked.clear()
        val useCase = FetchMapEntitiesUseCase(unused<MapEntitiesSearchRepository>(), unused<MapEntitiesRepository>(), availability)
        val window = TimeWindow(DateTime.now().plusMinutes(minutesAhead), Duration.create(hours = 1))
        // getOrThrow makes a failed Result fail the test; the predicted result below is not
        // checked.
        val realtime = useCase.realtimeAvailabilitySource(window, listOf("bay-1")).blockingGet().getOrThrow()
        useCase.predictedAvailabilitySource(window, listOf("bay-1")).blockingGet()
        // The realtime value is only checked when it came from the fake, whose entry the test
        // expects to report 2 available spaces.
        if ("realtime" in asked) assertEquals(2, realtime.single().availableSpaces)
        return asked.toList()
    }

    @Test
    fun realtimeAvailabilityForAWindowStartingWithinAnHourPredictedOnlyForOneStartingLater() {
        // Both sources are called every time, yet one kind is recorded: windows starting now or in
        // 30 minutes reach realtime only, one starting in 90 minutes reaches predicted only.
        assertEquals(listOf("realtime"), askedFor(0))
        assertEquals(listOf("realtime"), askedFor(30))
        assertEquals(listOf("predicted"), askedFor(90))
    }

    /**
     * Every pin sits on the same point with the same properties, so batches can differ only by
     * entity id.
     */
    private fun pin(id: String) = Feature.fromGeometry(Point.fromLngLat(-2.0783, 51.8994)).apply {
        entityId = id
        originalPinGroup = PinGroup.values().first()
        parkingAllowed = ParkingAllowed.values().first()
        currency = "GBP"
        cost = 0.5f
        isOverMaxWalkingDistance = false
        isBarrierlessCarpark = false
    }

    /**
     * Layers in the manager's order; each layer id's suffix is swapped to find its source, whose
     * features give that batch's ids.
     */
    private fun batches(style: Style, manager: BatchedPinManager): List<Set<String>> = manager.layerIds().map { layerId ->
        val sourceId = layerId.replace("-layer-id", "-source-id")
        (style.sourceMap[sourceId] as GeoJsonSource).features.map { it.entityId }.toSet()
    }

    @Test
    fun pinsKeepTheirBatchAndNewPinsFillFreedSlotsBeforeANewBatchIsMade() {
        val style = Style("test://style", null)
        // The helper does nothing and returns each feature unchanged, so the sources hold the pins
        // themselves.
        val helper = object : PinsBatch.Helper {
            override fun addAvailabilityMarkerIfRequired(feature: Feature) {}
            override fun mapToSelectedFeatureIfRequired(feature: Feature) = feature
            override fun ensureImageRemovedFromMapRes(feature: Feature) {}
        }
        // The 2 passed here is, as the expected sets show, the number of pins a batch holds.
        val manager = BatchedPinManager(style, helper, 2, null, StyleLayerProperties({}, {}), null, false, 50L)

        manager.update(listOf(pin("a"), pin("b"), pin("c")))
        // Three pins, two per batch: a and b fill the first batch, c starts a second.
        assertEquals(listOf(setOf("a", "b"), setOf("c")), batches(style, manager))

        // "b" leaves: its slot takes "d"; "a" and "c" stay where they were.
        manager.update(listOf(pin("a"), pin("c"), pin("d")))
        // Only b's slot frees up, so d takes it in the first batch; c stays alone in the second.
        assertEquals(listOf(setOf("a", "d"), setOf("c")), batches(style, manager))

        // More pins than free slots: the rest go to a new batch.
        manager.update(listOf(pin("a"), pin("c"), pin("d"), pin("e"), pin("f")))
        // One slot is free, beside c: f fills it and e starts a third batch.
        assertEquals(listOf(setOf("a", "d"), setOf("c", "f"), setOf("e")), batches(style, manager))
    }
}
