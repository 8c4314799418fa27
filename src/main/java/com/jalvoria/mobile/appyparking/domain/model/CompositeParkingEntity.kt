/*
 * Wraps one search result, with its parking entity, availability data, operating hours and
 * subscription state, into a single object the UI queries for pay type, whether parking is
 * allowed, parking type, occupancy and display specs. The timeline entries per date are built from
 * the constructor's operating hours at creation and can be swapped for a full week through
 * populateWeeklyOperatingHours on the main thread. Every timeline query reads that one shared map.
 * parkingAllowed lays a paywall check over parkingAllowedRegardlessPaywall, and type builds on
 * parkingAllowed. The spec getters hand this object to bay mapper functions and are recomputed on
 * each call.
 */
package com.jalvoria.mobile.appyparking.domain.model

import android.content.Context
import com.jalvoria.mobile.appyparking.core.billing.HideBehindPaywallUtil
import com.jalvoria.mobile.appyparking.core.billing.SubscriptionStatus
import com.jalvoria.mobile.appyparking.core.util.AddressFormatter
import com.jalvoria.mobile.appyparking.core.util.AvailabilityUtils
import com.jalvoria.mobile.appyparking.core.util.DateTimeUtils
import com.jalvoria.mobile.appyparking.core.util.LocalTimeFormatter
import com.jalvoria.mobile.appyparking.core.util.ensureMainThread
import com.jalvoria.mobile.appyparking.domain.model.availability.AvailabilityState
import com.jalvoria.mobile.appyparking.domain.model.availability.PinAvailabilityData
import com.jalvoria.mobile.appyparking.domain.model.availability.PredictedAvailability
import com.jalvoria.mobile.appyparking.domain.model.availability.RealtimeAvailability
import com.jalvoria.mobile.appyparking.domain.model.operatingHours.ParkingEntityOperatingHours
import com.jalvoria.mobile.appyparking.ui.main.mapper.bay.BayTimeWindowSpec
import com.jalvoria.mobile.appyparking.ui.main.mapper.bay.BayWalkingDestinationSpec
import com.jalvoria.mobile.appyparking.ui.main.mapper.bay.isRedRouteBay
import com.jalvoria.mobile.appyparking.ui.main.mapper.bay.mapOperatingHoursToTimelinesEntriesPerDate
import com.jalvoria.mobile.appyparking.ui.main.mapper.bay.mapParkingToBayPreviewIconSpec
import com.jalvoria.mobile.appyparking.ui.main.mapper.bay.mapParkingToBayPreviewRulesSpec
import com.jalvoria.mobile.appyparking.ui.main.mapper.bay.mapParkingToBayPriceSpec
import com.jalvoria.mobile.appyparking.ui.main.mapper.bay.mapParkingToBayTimeWindowSpec
import com.jalvoria.mobile.appyparking.ui.main.mapper.bay.mapParkingToBayTypeSpec
import com.jalvoria.mobile.appyparking.ui.main.mapper.bay.mapParkingToBayWalkingDestinationSpec
import com.jalvoria.mobile.appyparking.ui.main.mapper.bay.mapParkingToBlockedBayPriceSpec
import com.jalvoria.mobile.appyparking.ui.main.mapper.bay.previewRulesSpecRequiresWeeklyData
import com.jalvoria.mobile.appyparking.ui.main.mapper.bay.priceSpecRequiresWeeklyData
import com.jalvoria.mobile.appyparking.ui.main.mapper.bay.bayTypeSpecRequiresWeeklyData
import com.jalvoria.mobile.appyparking.ui.main.model.PlaceData
import com.jalvoria.mobile.appyparking.ui.main.model.TimelineEntry
import com.jalvoria.mobile.appyparking.ui.navigation.model.MappableToNavParkingEntity
import com.jalvoria.mobile.appyparking.ui.navigation.model.NavParkingEntity
import com.mapbox.geojson.Point
import kotlin.math.roundToInt
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Duration
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import org.joda.time.Minutes

/**
 * Composite bay domain model which is used in ui
 */
data class CompositeParkingEntity(
    val parkingSearchResult: ParkingSearchResult,
    val parkingEntity: ParkingEntity,
    val authority: Authority? = null,
    val requestedStartTime: DateTime,
    val requestedDuration: Duration,
    val realtimeAvailability: RealtimeAvailability?,
    val predictedAvailability: PredictedAvailability?,
    val overMaxWalkingDistance: Boolean,
    val operatingHours: ParkingEntityOperatingHours,
    val subscriptionStatus: SubscriptionStatus,
    val vehicleOperatorContext: VehicleOperatorContext,
    val capabilities: List<String> = emptyList()
) : MappableToNavParkingEntity {
    /**
     * Timeline entries keyed by calendar date; mutableMapOf keeps insertion order, which
     * allTimelineEntries and nextDifferentPeriod rely on for their ordering. Only
     * populateWeeklyOperatingHours writes to it after construction, and that writer checks it is
     * on the main thread.
     */
    private val timelineEntriesPerDateMap = mutableMapOf<LocalDate, List<TimelineEntry>>()

    init {
        timelineEntriesPerDateMap.putAll(
            mapOperatingHoursToTimelinesEntriesPerDate(operatingHours, this)
        )
    }

    val relevantQuote: ParkingQuote? = parkingSearchResult.relevanceQuoteOrNull()

    val location: Point? = parkingEntity.point

    val hasRealtimeAvailability: Boolean = realtimeAvailability != null

    val hasPredictedAvailability: Boolean = predictedAvailability != null

    /**
     * Clearing first means dates that are missing from the weekly data do not keep entries from
     * the earlier mapping. The map is replaced as a whole rather than merged.
     */
    fun populateWeeklyOperatingHours(weeklyOperatingHours: ParkingEntityOperatingHours) {
        ensureMainThread()

        timelineEntriesPerDateMap.clear()
        timelineEntriesPerDateMap.putAll(
            mapOperatingHoursToTimelinesEntriesPerDate(weeklyOperatingHours, this)
        )
    }

    val allTimelineEntries: List<TimelineEntry>
        get() {
            val result = mutableListOf<TimelineEntry>()
            // map is used only for its side effect; lists are appended in map iteration order, so
            // dates come out in the order the mapper inserted them.
            timelineEntriesPerDateMap.values.map { result.addAll(it) }
            return result
        }

    fun timelineEntriesForDate(date: LocalDate): List<TimelineEntry> {
        // Operating hours only cover the 7 days starting at the requested date
        val diffDays = DateTimeUtils.diffDays(date, requestedStartTime.toLocalDate())

        // Throws IllegalStateException for any date outside the requested start date through six
        // days later, for example the seventh day after the start.
        check(diffDays in 0..6) {
            "There is no operating hours data available outside of " +
                "${requestedStartTime.toLocalDate()} - ${requestedStartTime.toLocalDate().plusDays(
                    6
                )}. " +
                "(passed date = $date)"
        }

        // A date inside the window with no mapped entries yields one all-day entry of the
        // non-parkable pay type in the operating hours' time zone.
        return timelineEntriesPerDateMap[date] ?: listOf(
            TimelineEntry(
                date = date,
                startTime = LocalTime.MIDNIGHT,
                endTime = LocalTimeFormatter.MIDNIGHT,
                timeZone = DateTimeZone.forID(operatingHours.timeZoneId),
                parkingPayType = nonParkablePayType
            )
        )
    }

    /**
     * Matching is half-open, start inclusive and end exclusive: for an entry 08:00 to 18:30, a
     * request at 18:29 matches and one at 18:30 does not.
     */
    fun currentPeriod(): TimelineEntry? {
        val date = requestedStartTime.toLocalDate()
        val time = requestedStartTime.toLocalTime()

        return timelineEntriesForDate(date).firstOrNull { timelineEntry ->
            timelineEntry.startTime <= time && timelineEntry.endTime > time
        }
    }

    /**
     * Returns PayType for current time period (free/paid/noparking/nostopping).
     */
    fun currentParkingPayType(): ParkingPayType {
        // currentPeriod() is null when the time falls between two periods; fall back to the non-parkable type
        return currentPeriod()?.parkingPayType ?: nonParkablePayType
    }

    /**
     * Fallback pay type wherever no period applies: nostopping for red route bays, noparking
     * otherwise.
     */
    val nonParkablePayType: ParkingPayType
        get() = if (isRedRouteBay(this)) {
            ParkingPayType.nostopping
        } else {
            ParkingPayType.noparking
        }

    /**
     * Finds the first entry after the requested moment whose pay type differs from the current
     * one. Entries on later dates always qualify by time; on the start date only entries starting
     * strictly after the requested time do. Example: paid now at 17:00 with entries paid
     * 08:00-18:30 and free 18:30-24:00 returns the free 18:30 entry.
     */
    fun nextDifferentPeriod(): TimelineEntry? {
        val start = requestedStartTime.toLocalDate()
        val startTime = requestedStartTime.toLocalTime()
        val parkingPayType = currentParkingPayType()

        return timelineEntriesPerDateMap.entries
            .filter { (date, _) -> date >= start }
            .flatMap { (_, entries) ->
                entries.filter { (date, entryStartTime: LocalTime, _, _, entryParkingPayType) ->
                    (date > start || entryStartTime > startTime) && entryParkingPayType != parkingPayType
                }
            }
            .firstOrNull()
    }

    fun nextDifferentPeriodParkingPayType(): ParkingPayType {
        return nextDifferentPeriod()?.parkingPayType ?: nonParkablePayType
    }

    val isNextDifferentPeriodFree: Boolean
        get() = nextDifferentPeriodParkingPayType() == ParkingPayType.free

    fun parkingAllowed(): ParkingAllowed {
        val parkingAllowedRegardlessPaywall = parkingAllowedRegardlessPaywall()
        // The paywall check overrides any computed permission with NO_PARKING, but the permission
        // without the paywall is still computed first.
        return if (HideBehindPaywallUtil.showAsNoParking(this)) {
            ParkingAllowed.NO_PARKING
        } else {
            parkingAllowedRegardlessPaywall
        }
    }

    fun parkingAllowedRegardlessPaywall(): ParkingAllowed {
        // Both no-parking outcomes from the search result are re-derived from the timeline, so
        // that a change of period within an hour is reported as PARK_LATER_NO_PARKING.
        return if (parkingSearchResult.parkingAllowed == ParkingAllowed.NO_PARKING ||
            parkingSearchResult.parkingAllowed == ParkingAllowed.PARK_LATER_NO_PARKING) {

            val nextDifferentPeriod = nextDifferentPeriod()
            if (nextDifferentPeriod != null) {

                val duration = Minutes.minutesBetween(
                    requestedStartTime,
                    nextDifferentPeriod.date.toDateTime(nextDifferentPeriod.startTime, nextDifferentPeriod.timeZone)
                )
                // Example: a request at 17:10 with the next different period at 18:00 gives 50
                // minutes and PARK_LATER_NO_PARKING; a next period at 19:00 gives 110 minutes and
                // NO_PARKING. With no later differing period the result is NO_PARKING.
                if (duration.minutes <= 60) {
                    ParkingAllowed.PARK_LATER_NO_PARKING
                } else {
                    ParkingAllowed.NO_PARKING
                }
            } else {
                ParkingAllowed.NO_PARKING
            }
        } else {
            val parkingAllowed = parkingSearchResult.parkingAllowed
            // A truncated session becomes NO_PARKING when the quote's extension limit covers less
            // than 80% of the requested duration and either that allowed span's hours or the
            // requested minutes exceed 60. Example: 120 minutes requested with extension possible
            // for 90 minutes gives 0.75, so NO_PARKING; 100 minutes gives about 0.83, so it stays
            // TRUNCATED_SESSION.
            if (parkingAllowed == ParkingAllowed.TRUNCATED_SESSION) {
                val expiryTime = parkingSearchResult.relevanceQuoteOrNull()?.canExtendUntil
                val canParkUntilDuration = if (expiryTime != null) {
                    com.jalvoria.mobile.appyparking.core.util.Duration.create(requestedStartTime, expiryTime)
                } else {
                    null
                }
                if (canParkUntilDuration != null &&
                    (canParkUntilDuration.hours > 60 || requestedDuration.standardMinutes > 60) &&
                    canParkUntilDuration.millis
                        .toFloat() / requestedDuration.millis < 0.8f) {
                    return ParkingAllowed.NO_PARKING
                }
            }
            parkingAllowed
        }
    }

    /**
     * Three states: null means not yet known, and isFreemiumRestricted treats null like true.
     */
    var isFreemiumRestrictedEntity: Boolean? = null

    /**
     * Method determines should entity be restricted.
     *
     * @param checkSubscriptionOnly if flag is set to true the method will check only for user
     * subscription status, if set to false will also check whether the entity itself is restricted
     */
    fun isFreemiumRestricted(checkSubscriptionOnly: Boolean = false): Boolean {
        // Premium access lifts the restriction regardless of the flag or the entity state.
        if (subscriptionStatus.hasPremiumAccess()) {
            return false
        }

        // Only an explicit false on the entity exempts it; with checkSubscriptionOnly set, a user
        // without premium is always restricted.
        if (!checkSubscriptionOnly && isFreemiumRestrictedEntity == false) {
            return false
        }

        return true
    }

    /**
     * The spec and weekly-data getters below are not cached; each access runs the mapper again on
     * the current state, including the timeline map.
     */
    val bayPreviewIconSpec
        get() = mapParkingToBayPreviewIconSpec(this)

    val isWeeklyDataRequiredForPriceSpec: Boolean
        get() = priceSpecRequiresWeeklyData(this)

    fun getBayPriceSpec(context: Context) = mapParkingToBayPriceSpec(this, context)
    fun getBlockedBayPriceSpec(context: Context) = mapParkingToBlockedBayPriceSpec(this, context)

    val isWeeklyDataRequiredForBayTypeSpec: Boolean
        get() = bayTypeSpecRequiresWeeklyData(this)

    fun getBayTypeSpec(context: Context) = mapParkingToBayTypeSpec(this, context)

    val isWeeklyDataRequiredForPreviewRulesSpec: Boolean
        get() = previewRulesSpecRequiresWeeklyData(this)

    fun getBayPreviewRulesSpec(context: Context) = mapParkingToBayPreviewRulesSpec(this, context)

    fun getBayTimeWindowSpec(context: Context): BayTimeWindowSpec? {
        return mapParkingToBayTimeWindowSpec(this, context)
    }

    fun getBayWalkingDestinationSpec(
        context: Context,
        destination: PlaceData,
        shortForm: Boolean = false,
        plural: Boolean = true
    ): BayWalkingDestinationSpec {
        return mapParkingToBayWalkingDestinationSpec(
            this,
            context,
            destination,
            shortForm,
            plural
        )
    }

    /**
     * Non-parkable results use nonParkablePayType. Otherwise the pay type comes from the relevant
     * quote's free flag, and a missing quote counts as not free.
     */
    val type: Pair<ParkingType, ParkingPayType>
        get() {
            val parkingAllowed = parkingAllowed()
            return if (parkingAllowed == ParkingAllowed.NO_PARKING ||
                parkingAllowed == ParkingAllowed.PARK_LATER_NO_PARKING) {
                Pair(ParkingType.nonParkable, nonParkablePayType)
            } else {
                val parkingType: ParkingType
                val relevantQuote: ParkingQuote? = relevantQuote
                val permittedContext = relevantQuote?.permittedContext
                val parkingPayType = ParkingPayType.typeFromValue(
                    relevantQuote?.isFreeParking ?: false
                )

                val entityType = parkingSearchResult.entityType
                val fuelTypeId = permittedContext?.fuelTypeId
                val permits = permittedContext?.permits
                val vehicleTypeId = permittedContext?.vehicleTypeId
                parkingType = when (entityType) {
                    // The checks run in priority order: Permit(2) wins over fuel type 4, which
                    // wins over vehicle type 2. A missing permitted context falls through to
                    // streetParking.
                    MapEntityType.ON_STREET -> {
                        if (permits?.contains(Permit(2)) == true) {
                            ParkingType.blueBadge
                        } else if (fuelTypeId != null && fuelTypeId == 4) {
                            ParkingType.electric
                        } else if (vehicleTypeId != null && vehicleTypeId == 2) {
                            ParkingType.motorbike
                        } else {
                            ParkingType.streetParking
                        }
                    }
                    MapEntityType.CAR_PARK -> {
                        ParkingType.carPark
                    }
                    else -> ParkingType.streetParking
                }

                Pair(parkingType, parkingPayType)
            }
        }

    /**
     * Available equals capacity minus occupied; null when capacity or both availability sources
     * are missing.
     */
    fun getAvailableSpaces(): Int? = getOccupiedSpaces()?.let {
        parkingEntity.totalCapacity?.minus(it)
    }

    fun getOccupiedSpaces(): Int? {
        val totalCapacity = parkingEntity.totalCapacity
        return if (totalCapacity != null) {
            // Realtime data takes precedence over predicted. Example: capacity 50 with an
            // occupancy ratio of 0.37 gives 18.5, which roundToInt turns into 19 occupied and 31
            // available.
            when {
                hasRealtimeAvailability -> {
                    totalCapacity - realtimeAvailability!!.availableSpaces
                }
                hasPredictedAvailability -> {
                    (predictedAvailability!!.occupancyRatio * totalCapacity).roundToInt()
                }
                else -> null
            }
        } else null
    }

    val availabilityState: AvailabilityState
        get() = availabilityData.state

    val availabilityData: PinAvailabilityData
        get() = if (hasRealtimeAvailability || hasPredictedAvailability) {
            // totalCapacity is read with !! only after getOccupiedSpaces returned a value, which
            // it does only when a capacity was present. In every other case the result is DEFAULT.
            getOccupiedSpaces()?.let { occupiedSpaces ->
                val availableSpaces = parkingEntity.totalCapacity!! - occupiedSpaces
                PinAvailabilityData(
                    AvailabilityUtils.calculateAvailabilityState(availableSpaces, parkingEntity.totalCapacity),
                    availableSpaces
                )
            } ?: PinAvailabilityData.DEFAULT
        } else {
            PinAvailabilityData.DEFAULT
        }

    /**
     * location must be non-null, because !! throws NullPointerException for an entity without a
     * point.
     */
    override fun toNavParkingEntity(): NavParkingEntity {
        return NavParkingEntity(
            location = location!!,
            address = AddressFormatter.formatStreet(parkingEntity.address),
            distance = parkingSearchResult.distance,
            entityType = parkingEntity.entityType,
            isFreeParking = parkingSearchResult.isFreeParking(false)
        )
    }
}
