/*
 * Turns composite parking and zone search data into Mapbox GeoJSON features, grouped by pin group
 * or zone type, for drawing on the map. map() creates fresh group maps and lists, then fills them
 * with one pass over the parking entities (a bay polygon and a pin for each) and one pass over the
 * zones (one polygon for each supported default), and wraps the results in a MapContent.
 * withSelected, withSelectedZone and withUnselectedZones take a MapContent part that map() built
 * and change its selection flags. They set the selection flags on the existing Feature objects, so
 * the caller's earlier map content sees the changes too.
 */
package com.jalvoria.mobile.appyparking.ui.main.mapper

import com.jalvoria.mobile.appyparking.core.util.FilterParams
import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import com.jalvoria.mobile.appyparking.core.util.ViewportUpdate
import com.jalvoria.mobile.appyparking.core.util.map.activeSessionEndingSoon
import com.jalvoria.mobile.appyparking.core.util.map.authorityId
import com.jalvoria.mobile.appyparking.core.util.map.availabilityData
import com.jalvoria.mobile.appyparking.core.util.map.barrierlessCarpark
import com.jalvoria.mobile.appyparking.core.util.map.cost
import com.jalvoria.mobile.appyparking.core.util.map.currency
import com.jalvoria.mobile.appyparking.core.util.map.entityId
import com.jalvoria.mobile.appyparking.core.util.map.hideAmount
import com.jalvoria.mobile.appyparking.core.util.map.isActiveParkingSession
import com.jalvoria.mobile.appyparking.core.util.map.isFreeParking
import com.jalvoria.mobile.appyparking.core.util.map.isOverMaxWalkingDistance
import com.jalvoria.mobile.appyparking.core.util.map.originalPinGroup
import com.jalvoria.mobile.appyparking.core.util.map.parkingAllowed
import com.jalvoria.mobile.appyparking.core.util.map.selectedPin
import com.jalvoria.mobile.appyparking.core.util.map.selectedZone
import com.jalvoria.mobile.appyparking.core.util.map.zone
import com.jalvoria.mobile.appyparking.core.util.map.zoneParkingType
import com.jalvoria.mobile.appyparking.domain.model.CompositeParkingData
import com.jalvoria.mobile.appyparking.domain.model.CompositeParkingEntity
import com.jalvoria.mobile.appyparking.domain.model.CompositeZone
import com.jalvoria.mobile.appyparking.domain.model.MapEntityType
import com.jalvoria.mobile.appyparking.domain.model.StreetParkingType
import com.jalvoria.mobile.appyparking.domain.model.zones.ZoneDefault
import com.jalvoria.mobile.appyparking.ui.main.model.ActiveParkingSessionIconState
import com.jalvoria.mobile.appyparking.ui.main.model.MapContent
import com.jalvoria.mobile.appyparking.ui.main.model.MapContentBayShapes
import com.jalvoria.mobile.appyparking.ui.main.model.MapContentPins
import com.jalvoria.mobile.appyparking.ui.main.model.MapContentZones
import com.jalvoria.mobile.appyparking.ui.main.model.PinGroup
import com.jalvoria.mobile.appyparking.ui.main.model.ZoneParkingType
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.GeometryCollection
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import java.util.concurrent.CopyOnWriteArrayList
import org.joda.time.DateTime
import org.joda.time.Interval

/**
 * Holds no state of its own, so one instance can serve repeated calls. Each call to map() works on
 * group maps and lists that it creates itself.
 */
class MapContentMapper {

    /**
     * Both data arguments, filterParams, timeWindow and viewportUpdate are passed through to
     * MapContent unchanged. Only compositeParkingData is turned into features.
     */
    fun map(
        compositeParkingData: CompositeParkingData,
        compositeParkingDataCurrentViewport: CompositeParkingData?,
        filterParams: FilterParams,
        timeWindow: TimeWindow,
        viewportUpdate: ViewportUpdate?,
        processWalkingDistance: Boolean,
        currentActiveSessionEntityId: String?,
        currentActiveSessionState: ActiveParkingSessionIconState?,
        currentActiveSessionLocationCodeStarted: Boolean,
    ): MapContent {
        // Every group map starts with the same PinGroup keys from buildGroupMap, so the
        // requireNotNull lookups further down find a list for any of those groups.
        val pins = buildGroupMap()
        val pinPolygons = buildGroupMap()
        val pinPolygonsBorders = buildGroupMap()
        // Each zone list is filled only by mapToZoneShapeFeatures through add. Each fill list and
        // its border list receive the same Feature instances.
        val standardZonesPolygons = CopyOnWriteArrayList<Feature>()
        val yellowLineZonesPolygons = CopyOnWriteArrayList<Feature>()
        val residentZonesPolygons = CopyOnWriteArrayList<Feature>()
        val standardZonesPolygonsBorders = CopyOnWriteArrayList<Feature>()
        val yellowLineZonesPolygonsBorders = CopyOnWriteArrayList<Feature>()
        val residentZonesPolygonsBorders = CopyOnWriteArrayList<Feature>()

        // The bay shape is built before the pin, so an entity type other than ON_STREET or
        // CAR_PARK fails in mapToBayShapeFeatures. The exception stops the whole map() call.
        compositeParkingData.parkingEntities.forEach { parking ->
            parking.mapToBayShapeFeatures(
                processWalkingDistance,
                pinPolygons,
                pinPolygonsBorders,
                currentActiveSessionEntityId,
                currentActiveSessionLocationCodeStarted
            )
            // An entity with no Point geometry adds no pin here, though its polygon may already
            // have been added above.
            parking.mapToPinFeatures(
                processWalkingDistance,
                currentActiveSessionEntityId,
                pins,
                currentActiveSessionState,
                currentActiveSessionLocationCodeStarted,
            )
        }

        // Zones fill only the six zone lists and never touch the pin group maps.
        compositeParkingData.zones.forEach { zone ->
            zone.mapToZoneShapeFeatures(
                standardZonesPolygons,
                yellowLineZonesPolygons,
                residentZonesPolygons,
                standardZonesPolygonsBorders,
                yellowLineZonesPolygonsBorders,
                residentZonesPolygonsBorders,
            )
        }

        // The arguments are positional, so the yellow line, standard and resident order, first
        // fills then borders, is what MapContentZones receives.
        return MapContent(
            compositeParkingData,
            compositeParkingDataCurrentViewport,
            MapContentBayShapes(
                pinPolygons,
                pinPolygonsBorders,
            ),
            MapContentPins(
                pins,
            ),
            MapContentZones(
                FeatureCollection.fromFeatures(yellowLineZonesPolygons),
                FeatureCollection.fromFeatures(standardZonesPolygons),
                FeatureCollection.fromFeatures(residentZonesPolygons),
                FeatureCollection.fromFeatures(yellowLineZonesPolygonsBorders),
                FeatureCollection.fromFeatures(standardZonesPolygonsBorders),
                FeatureCollection.fromFeatures(residentZonesPolygonsBorders),
            ).sortZoneBySize(),
            filterParams,
            timeWindow,
            viewportUpdate,
        )
    }

    /**
     * Returns a copy of the source pins in which the features for selectedParkingEntities sit only
     * in the SELECTED group. Every other feature is cleared of its selected flag.
     */
    fun withSelected(
        sourceMapContentPins: MapContentPins,
        selectedParkingEntities: List<CompositeParkingEntity>,
        processWalkingDistance: Boolean,
        currentActiveSessionEntityId: String?,
        isHideAmount: Boolean = false,
        currentActiveSessionState: ActiveParkingSessionIconState?,
        currentActiveSessionLocationCodeStarted: Boolean?,
    ): MapContentPins {

        // The ids are collected from every selected entity, including entities for which no pin
        // feature can be built.
        val selectedIds = selectedParkingEntities.map { it.parkingEntity.entityId }

        // These are newly built features, not the ones already in the source groups. An entity
        // whose point is missing is dropped by mapNotNull, but its id is still removed from its
        // original group, so it vanishes from the pins.
        val selectedFeatures = selectedParkingEntities
            .mapNotNull {
                it.buildPinFeature(
                    processWalkingDistance,
                    currentActiveSessionEntityId,
                    currentActiveSessionState,
                )?.apply {
                    // Set after buildPinFeature, so a selected pin is flagged even if it is also
                    // the active session pin.
                    selectedPin = true
                    hideAmount = isHideAmount
                }
            }

        // Selected pins are moved out of their original groups into the SELECTED group
        val freshPins = buildGroupMap()
        // The source lists are copied before features are removed, so the source map keeps its
        // entries. The Feature objects inside them are shared, though, and their selectedPin flag
        // is reset. Source keys missing from buildGroupMap are dropped by the safe call.
        sourceMapContentPins.pinsGroupMap.forEach { (key, value) ->
            freshPins[key]?.addAll(value.removeSelectedFeatures(selectedIds))
        }
        // Added last, so SELECTED holds exactly the newly built selected features. Selected pins
        // from an earlier call were removed from their groups by id only if they are still
        // selected.
        freshPins[PinGroup.SELECTED]?.addAll(selectedFeatures)

        // Only pinsGroupMap is replaced. Every other field of the source MapContentPins is carried
        // over by copy.
        return sourceMapContentPins.copy(pinsGroupMap = freshPins)
    }

    /**
     * Works on a mutable copy and removes, for each id, only the first feature with that entityId.
     * For example, a group [A, B, A] with selected ids [A] becomes [B, A].
     */
    private fun List<Feature>.removeSelectedFeatures(selectedIds: List<String>) =
        toMutableList().apply {
            // When an id is not found, indexOfFirst returns -1 and takeIf turns that into null, so
            // nothing is removed for it.
            selectedIds.forEach { id ->
                indexOfFirst { it.entityId == id }
                    .takeIf { it != -1 }
                    ?.let { index -> removeAt(index) }
            }
        }.onEach { it.selectedPin = false }

    /**
     * Changes the source features in place and returns the same object. Every zone feature whose
     * entityId equals selectedZoneId is flagged, including the several features one zone can have.
     * All the others are unflagged. Border collections share these Feature instances, so they see
     * the same flags.
     */
    fun withSelectedZone(sourceMapContentZones: MapContentZones, selectedZoneId: String): MapContentZones {
        sourceMapContentZones.yellowLineParkingZonesPolygons.features()?.onEach {
            it.selectedZone = it.entityId == selectedZoneId
        }
        sourceMapContentZones.standardZonesPolygons.features()?.onEach {
            it.selectedZone = it.entityId == selectedZoneId
        }
        sourceMapContentZones.residentZonesPolygons.features()?.onEach {
            it.selectedZone = it.entityId == selectedZoneId
        }
        return sourceMapContentZones
    }

    /**
     * Like withSelectedZone, but clears the flag on every fill feature. It changes the features in
     * place and returns the same object.
     */
    fun withUnselectedZones(sourceMapContentZones: MapContentZones): MapContentZones {
        sourceMapContentZones.yellowLineParkingZonesPolygons.features()?.onEach {
            it.selectedZone = false
        }
        sourceMapContentZones.standardZonesPolygons.features()?.onEach {
            it.selectedZone = false
        }
        sourceMapContentZones.residentZonesPolygons.features()?.onEach {
            it.selectedZone = false
        }
        return sourceMapContentZones
    }

    /**
     * Routes one entity's pin into a group. An entity without a Point geometry adds nothing.
     */
    private fun CompositeParkingEntity.mapToPinFeatures(
        processWalkingDistance: Boolean,
        currentActiveSessionEntityId: String?,
        pins: Map<PinGroup, MutableList<Feature>>,
        currentActiveSessionState: ActiveParkingSessionIconState?,
        currentActiveSessionLocationCodeStarted: Boolean,
    ) {
        // In this feature isActiveParkingSession means only that the entity id matches. Whether
        // the location code was started decides the group just below.
        this.buildPinFeature(
            processWalkingDistance,
            currentActiveSessionEntityId,
            currentActiveSessionState,
        )?.also { pinFeature ->
            // An active session pin gets its own group unless its location code was started
            if (!pinFeature.isActiveParkingSession || currentActiveSessionLocationCodeStarted) {
                // For example, with the active session on entity A and its location code started,
                // A's pin keeps isActiveParkingSession true but goes into its original group.
                // requireNotNull throws IllegalArgumentException if the group is not a
                // buildGroupMap key.
                requireNotNull(pins[pinFeature.originalPinGroup]).add(pinFeature)
            } else {
                // Without a started location code, the active session pin is kept out of its
                // original group.
                requireNotNull(pins[PinGroup.ACTIVE_SESSION]).add(pinFeature)
            }
        }
    }

    /**
     * Adds at most one bay polygon for the entity, putting the same Feature instance into both the
     * fill map and the border map.
     */
    private fun CompositeParkingEntity.mapToBayShapeFeatures(
        processWalkingDistance: Boolean,
        pinPolygonsGroupMap: Map<PinGroup, MutableList<Feature>>,
        pinBordersGroupMap: Map<PinGroup, MutableList<Feature>>,
        currentActiveSessionEntityId: String?,
        currentActiveSessionLocationCodeStarted: Boolean
    ) {
        // require throws IllegalArgumentException for any entity type other than ON_STREET or
        // CAR_PARK.
        ensureSupportedParkingEntityType(this)
        // Unlike the pin, the polygon counts as active only while the location code has not been
        // started. This keeps the polygon's flag and its group consistent with the pin's routing.
        val isActiveSession =
            currentActiveSessionEntityId == parkingEntity.entityId &&
                    !currentActiveSessionLocationCodeStarted
        // Takes the first feature whose geometry is a GeometryCollection, then the first Polygon
        // inside it. If either is missing, the result is null and no bay shape is added.
        val polygon = parkingEntity.features.features()
            ?.firstOrNull { it.geometry() is GeometryCollection }
            ?.geometry()?.let { it as GeometryCollection }
            ?.geometries()
            ?.firstOrNull { it is Polygon }?.let { it as Polygon }
        // PinInfoMapper.map is computed even when there is no polygon. Its pinGroup chooses the
        // non-active group below.
        val pinInfo = PinInfoMapper.map(this, processWalkingDistance)
        val freeParking = parkingSearchResult.isFreeParking()
        // Everything below runs only when a polygon was found.
        polygon?.let {
            // The entityId is passed as the GeoJSON feature id. The walking-distance flag can only
            // be true when processWalkingDistance is on.
            val polygonFeature = Feature.fromGeometry(it, null, parkingEntity.entityId).apply {
                isFreeParking = freeParking
                isOverMaxWalkingDistance = processWalkingDistance && overMaxWalkingDistance
                isActiveParkingSession = isActiveSession
            }
            // Active session polygons go only to ACTIVE_SESSION, matching the group the pin is
            // routed to in mapToPinFeatures.
            if (isActiveSession) {
                requireNotNull(pinPolygonsGroupMap[PinGroup.ACTIVE_SESSION]).add(polygonFeature)
                requireNotNull(pinBordersGroupMap[PinGroup.ACTIVE_SESSION]).add(polygonFeature)
            } else {
                requireNotNull(pinPolygonsGroupMap[pinInfo.pinGroup]).add(polygonFeature)
                requireNotNull(pinBordersGroupMap[pinInfo.pinGroup]).add(polygonFeature)
            }
        }
    }

    /**
     * Emits one polygon feature for each ZoneDefault of a STANDARD, SINGLE_YELLOW_LINE or RESIDENT
     * type. A zone with two STANDARD defaults therefore adds two features with the same id. Other
     * types add nothing.
     */
    private fun CompositeZone.mapToZoneShapeFeatures(
        standardZones: MutableList<Feature>,
        yellowLineZones: MutableList<Feature>,
        residentZones: MutableList<Feature>,
        standardZoneBorders: MutableList<Feature>,
        yellowLineZoneBorders: MutableList<Feature>,
        residentZoneBorders: MutableList<Feature>,
    ) {
        // Only the first Polygon of the zone geometry is used. Without one, the zone adds no
        // features.
        val polygon = parkingZone.geometry.geometries()
            .firstOrNull { it is Polygon }?.let { it as Polygon }

        polygon?.let {
            // Each branch below builds a separate Feature, so one zone can appear in several type
            // lists.
            zoneSearchResult.defaults.forEach { zd ->
                when (zd.onStreetParkingTypeId) {
                    StreetParkingType.STANDARD -> {
                        Feature.fromGeometry(it, null, parkingZone.entityId).apply {
                            entityId = parkingZone.entityId
                            selectedZone = false
                            zone = true
                            // The time comes from this zone's own timeWindow, not the timeWindow
                            // passed to map().
                            zoneParkingType = getZonePayType(timeWindow.start, zd)
                            standardZones.add(this)
                            standardZoneBorders.add(this)
                        }
                    }
                    StreetParkingType.SINGLE_YELLOW_LINE -> {
                        Feature.fromGeometry(it, null, parkingZone.entityId).apply {
                            entityId = parkingZone.entityId
                            selectedZone = false
                            zone = true
                            zoneParkingType = getZonePayType(timeWindow.start, zd)
                            yellowLineZones.add(this)
                            yellowLineZoneBorders.add(this)
                        }
                    }
                    StreetParkingType.RESIDENT -> {
                        Feature.fromGeometry(it, null, parkingZone.entityId).apply {
                            entityId = parkingZone.entityId
                            selectedZone = false
                            zone = true
                            zoneParkingType = getZonePayType(timeWindow.start, zd)
                            residentZones.add(this)
                            residentZoneBorders.add(this)
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Starts at FREE_PARKING and changes it only when requestedStartTime falls inside one of the
     * default's applicable times. STANDARD then gives PAID_PARKING, and SINGLE_YELLOW_LINE or
     * RESIDENT give NO_PARKING. A null time, an empty applicableTimes list or another type keeps
     * FREE_PARKING.
     */
    fun getZonePayType(requestedStartTime: DateTime?, default: ZoneDefault): ZoneParkingType {
        // The any calls below set this value inside their lambdas. Their Boolean result is not
        // used.
        var zoneParkingType = ZoneParkingType.FREE_PARKING
        when (default.onStreetParkingTypeId) {
            StreetParkingType.STANDARD -> {
                if (requestedStartTime != null) {
                    // any stops at the first interval that contains the time. Since every match
                    // sets the same value, the order of applicableTimes does not change the
                    // result.
                    default.applicableTimes.any {
                        // A Joda Interval includes its start and excludes its end, and the
                        // constructor throws if the end is before the start. With 08:00 to 18:00,
                        // a start of 18:00 gives FREE_PARKING and 17:59 gives PAID_PARKING.
                        val applicableTimeInterval = Interval(it.startTime, it.endTime)
                        if (applicableTimeInterval.contains(requestedStartTime)) {
                            zoneParkingType = ZoneParkingType.PAID_PARKING
                            true
                        } else {
                            false
                        }
                    }
                }
            }
            StreetParkingType.SINGLE_YELLOW_LINE -> {
                if (requestedStartTime != null) {
                    default.applicableTimes.any {
                        val applicableTimeInterval = Interval(it.startTime, it.endTime)
                        if (applicableTimeInterval.contains(requestedStartTime)) {
                            zoneParkingType = ZoneParkingType.NO_PARKING
                            true
                        } else {
                            false
                        }
                    }
                }
            }
            StreetParkingType.RESIDENT -> {
                if (requestedStartTime != null) {
                    default.applicableTimes.any {
                        val applicableTimeInterval = Interval(it.startTime, it.endTime)
                        if (applicableTimeInterval.contains(requestedStartTime)) {
                            zoneParkingType = ZoneParkingType.NO_PARKING
                            true
                        } else {
                            false
                        }
                    }
                }
            }
            else -> {}
        }

        return zoneParkingType
    }

    /**
     * Both the bay shape path and the pin path call this check, so withSelected rejects
     * unsupported entities too.
     */
    private fun ensureSupportedParkingEntityType(parking: CompositeParkingEntity) {
        require(
            parking.parkingEntity.entityType == MapEntityType.ON_STREET ||
                    parking.parkingEntity.entityType == MapEntityType.CAR_PARK
        ) { "Only ON_STREET or CAR_PARK parkings are expected by ${MapContentMapper::class.java}, actual: ${parking.parkingEntity.entityType}" }
    }

    /**
     * Builds a point feature carrying the pin info as properties, or returns null when the entity
     * has no Point inside its first GeometryCollection feature.
     */
    private fun CompositeParkingEntity.buildPinFeature(
        processWalkingDistance: Boolean,
        currentActiveSessionEntityId: String?,
        currentActiveSessionState: ActiveParkingSessionIconState?,
    ): Feature? {
        ensureSupportedParkingEntityType(this)
        // Only the id match is checked here. Whether the location code was started is decided by
        // the caller.
        val isActiveSession = currentActiveSessionEntityId == parkingEntity.entityId
        // Uses the same lookup as the bay polygon, but takes the first Point instead of the first
        // Polygon.
        val point = parkingEntity.features.features()
            ?.firstOrNull { it.geometry() is GeometryCollection }
            ?.geometry()?.let { it as GeometryCollection }
            ?.geometries()
            ?.firstOrNull { it is Point }?.let { it as Point }
        val pinInfo = PinInfoMapper.map(this, processWalkingDistance)
        // PinInfoMapper supplies the feature id. In mapToBayShapeFeatures, by contrast, the
        // polygon takes its id from parkingEntity.entityId.
        return point?.let {
            Feature.fromGeometry(it, null, pinInfo.entityId).apply {
                entityId = pinInfo.entityId
                authorityId = pinInfo.authorityId
                originalPinGroup = pinInfo.pinGroup
                currency = pinInfo.currency
                cost = pinInfo.cost
                isFreeParking = pinInfo.isFreeParking
                parkingAllowed = pinInfo.parkingAllowed
                isOverMaxWalkingDistance = pinInfo.isOverMaxWalkingDistance
                availabilityData = pinInfo.availabilityData
                isActiveParkingSession = isActiveSession
                // True only for the Red state. A null or any other state gives false, even for the
                // active pin.
                activeSessionEndingSoon =
                    currentActiveSessionState == ActiveParkingSessionIconState.Red
                barrierlessCarpark = pinInfo.isBarrierless
            }
        }
    }

    /**
     * Returns new empty lists with 19 PinGroup keys on every call, so separate results never share
     * lists. A group missing from this map makes the requireNotNull lookups throw.
     */
    private fun buildGroupMap(): Map<PinGroup, MutableList<Feature>> =
        mapOf(
            PinGroup.FREE_PARKING to mutableListOf<Feature>(),
            PinGroup.PAID_PARKING to mutableListOf<Feature>(),
            PinGroup.TRUNCATED_FREE_PARKING to mutableListOf<Feature>(),
            PinGroup.TRUNCATED_PAID_PARKING to mutableListOf<Feature>(),
            PinGroup.FREE_PARK_LATER_NO_PARKING to mutableListOf<Feature>(),
            PinGroup.PAID_PARK_LATER_NO_PARKING to mutableListOf<Feature>(),
            PinGroup.NO_PARKING to mutableListOf<Feature>(),
            PinGroup.NO_STOPPING to mutableListOf<Feature>(),
            PinGroup.LOADING_PARKING to mutableListOf<Feature>(),
            PinGroup.DISABLED_PARKING to mutableListOf<Feature>(),
            PinGroup.DISABLED_CAR_PARKING to mutableListOf<Feature>(),
            PinGroup.ELECTRIC_FREE_PARKING to mutableListOf<Feature>(),
            PinGroup.ELECTRIC_PAID_PARKING to mutableListOf<Feature>(),
            PinGroup.FREE_CAR_PARKING to mutableListOf<Feature>(),
            PinGroup.PAID_CAR_PARKING to mutableListOf<Feature>(),
            PinGroup.LEGACY_CAR_PARKING to mutableListOf<Feature>(),
            PinGroup.SELECTED to mutableListOf<Feature>(),
            PinGroup.ACTIVE_SESSION to mutableListOf<Feature>(),
            PinGroup.FREEMIUM_RESTRICTED_PARKING to mutableListOf<Feature>()
        )
}
