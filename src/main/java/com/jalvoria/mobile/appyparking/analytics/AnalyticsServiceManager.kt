/*
 * Collects analytics actions during a session and passes them on to every plugin in the injected
 * list. Identity claims read from the access token at login, plus properties set by property
 * actions, are kept in one shared map. That map is merged into each emitted event and into the
 * session summary sent by endSession. addAction routes incoming actions: repeated incremental
 * actions collapse into one counted action, listed actions are appended to the current session,
 * and independent ones become events. startSession must run before actions can be listed, and
 * endSession clears the session again.
 */
package com.jalvoria.mobile.appyparking.analytics

import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import com.jalvoria.mobile.appyparking.core.util.function.Supplier
import com.jalvoria.mobile.appyparking.domain.model.CompositeParkingEntity
import com.jalvoria.mobile.appyparking.domain.model.OnStreetParkingType
import com.jalvoria.mobile.appyparking.domain.model.ParkingAllowed
import com.jalvoria.mobile.appyparking.domain.model.ParkingPayType
import com.jalvoria.mobile.appyparking.domain.model.ParkingType
import com.jalvoria.mobile.appyparking.domain.model.capability.isBarrierlessCarpark
import com.jalvoria.mobile.appyparking.domain.util.FilterParamsStorage

import java.util.HashMap
import java.util.Optional
import java.util.UUID

import kotlin.math.ceil

import timber.log.Timber

/**
 * Every plugin receives the same calls in list order, and distinctId is written into the shared
 * properties on each login.
 */
class AnalyticsServiceManager(
    private val distinctId: String,
    private val analyticsPlugins: List<AnalyticsPluginInterface>,
    private val activeUserSessionAccessTokenSupplier: Supplier<Optional<String>>,
    private val metadataTokenParser: MetadataTokenParser
) : AnalyticsService {
    companion object {
        const val DISTINCT_ID = "uniqueDeviceID"

        const val EMAIL = "email"
        const val GROUP = "group"
        const val USER_ID = "userId"
        const val APPY_USER_ID = "appyUserID"
        const val USER = "user"
        const val FIRST_NAME = "firstName"
        const val FAMILY_NAME = "familyName"
        const val USER_PROPERTY_ORGANISATION_ID = "organisationId"

        /**
         * Starts from the light property set and adds the raw distance and a walking time derived
         * by dividing the distance by 80. A null parking or null distance leaves only what the
         * light version produces.
         */
        fun extractParkingExtraProperties(parking: CompositeParkingEntity?): Map<String, String> {
            val parkingProperties = HashMap<String, String>()
            parkingProperties.putAll(extractParkingExtraPropertiesLight(parking))
            parking?.parkingSearchResult?.distance?.let {
                parkingProperties.put("distance", "$it")
            }
            parking?.parkingSearchResult?.distance?.let {
                val approximateWalkingSpeed = 80
                val walkingTime = it / approximateWalkingSpeed
                parkingProperties.put("walkingTime", "${ceil(walkingTime.toDouble())}")
            }
            return parkingProperties
        }

        /**
         * Each of the three keys is added only when its source value is non-null, so a null
         * parking yields an empty map.
         */
        fun extractParkingExtraPropertiesLight(parking: CompositeParkingEntity?): Map<String, String> {
            val parkingProperties = HashMap<String, String>()
            parking?.type?.second?.let {
                parkingProperties.put("payType", mapParkingPayType(parking, it))
            }
            parking?.type?.first?.let {
                parkingProperties.put("parkingType", mapParkingType(parking, it))
            }
            parking?.parkingEntity?.prioritizedOnStreetParkingType?.let {
                parkingProperties.put("onStreetRestrictionType", mapParkingOnStreetRestrictionType(it))
            }
            return parkingProperties
        }

        /**
         * The four explicit pay types map directly. Any other pay type is resolved first from the
         * paywall-independent parking allowance, then from the free flag. For example, an unlisted
         * pay type with PARK_LATER_NO_PARKING gives "noParking", while one with any other
         * allowance and isFreeParking true gives "free".
         */
        private fun mapParkingPayType(parking: CompositeParkingEntity, payType: ParkingPayType): String {
            val freeParking = parking.parkingSearchResult.isFreeParking()
            val parkingAllowed = parking.parkingAllowedRegardlessPaywall()
            return when (payType) {
                ParkingPayType.paid -> "paid"
                ParkingPayType.free -> "free"
                ParkingPayType.nostopping -> "noStopping"
                ParkingPayType.noparking -> "noParking"
                else ->
                    when (parkingAllowed) {
                        ParkingAllowed.NO_PARKING, ParkingAllowed.PARK_LATER_NO_PARKING -> "noParking"
                        else ->
                            if (freeParking) {
                                "free"
                            } else {
                                "paid"
                            }
                    }
            }
        }

        /**
         * A null window or a null bound omits that key. Present bounds are stored as their string
         * form.
         */
        fun extractTimeWindowExtraProperties(timeWindow: TimeWindow?): Map<String, String> {
            val timeWindowProperties = HashMap<String, String>()
            timeWindow?.start?.let {
                timeWindowProperties.put("startTime", "${it}")
            }
            timeWindow?.end?.let {
                timeWindowProperties.put("endTime", "${it}")
            }
            return timeWindowProperties
        }

        /**
         * The barrierless check runs before the type is looked at, so a barrierless carpark
         * reports "carParkBarrier" whatever its type. Otherwise nonParkable splits on
         * PARK_LATER_NO_PARKING into "noParkingUntilLater" or "nonParkable", carPark stays
         * "carPark", and every other type is reported as "streetParking".
         */
        private fun mapParkingType(parking: CompositeParkingEntity, parkingType: ParkingType): String {
            val parkingAllowed = parking.parkingAllowedRegardlessPaywall()
            return when {
                parking.isBarrierlessCarpark() -> "carParkBarrier"
                else -> {
                    when (parkingType) {
                        ParkingType.nonParkable -> {
                            when (parkingAllowed) {
                                ParkingAllowed.PARK_LATER_NO_PARKING -> "noParkingUntilLater"
                                else -> "nonParkable"
                            }
                        }
                        ParkingType.carPark -> "carPark"
                        else -> "streetParking"
                    }
                }
            }
        }

        /**
         * The when is the return value and has no else branch, so it must cover every
         * OnStreetParkingType. A new constant needs its own branch here before this compiles.
         */
        private fun mapParkingOnStreetRestrictionType(onStreetParkingType: OnStreetParkingType): String {
            return when (onStreetParkingType) {
                OnStreetParkingType.STANDARD_BAY -> "PayAndPark"
                OnStreetParkingType.SINGLE_YELLOW_LINE_BAY -> "SingleYellowLine"
                OnStreetParkingType.RESIDENTS_BAY -> "ResidentsBay"
                OnStreetParkingType.DOUBLE_YELLOW_LINE_BAY -> "DoubleYellowLine"
                OnStreetParkingType.RED_ROUTE_BAY -> "RedRouteBay"
                OnStreetParkingType.DISABLED_BAY -> "DisabledBay"
                OnStreetParkingType.LOADING_BAY -> "LoadingBay"
                OnStreetParkingType.MOTORCYCLE_BAY -> "MotorcycleBay"
                OnStreetParkingType.SCHOOL_BAY -> "SchoolBay"
                OnStreetParkingType.SINGLE_RED_LINE_BAY -> "RedRouteSingleLine"
                OnStreetParkingType.BUS_STOP -> "BusStop"
                OnStreetParkingType.DOUBLE_RED_LINE_BAY -> "RedRouteDoubleLine"
                OnStreetParkingType.TAXI_BAY -> "TaxiBay"
                OnStreetParkingType.ELECTRIC_BAY -> "EvChargingBay"
                OnStreetParkingType.SPECIAL_BAY -> "SpecialUseBay"
                OnStreetParkingType.CAR_CLUB_BAY -> "CarClubBay"
                OnStreetParkingType.CYCLE_BAY -> "CycleBay"
                OnStreetParkingType.BUSINESS_BAY -> "BusinessBay"
                OnStreetParkingType.COACH_BAY -> "CoachBay"
                OnStreetParkingType.MARKET_TRADER_BAY -> "MarketTraderBay"
                OnStreetParkingType.CYCLE_HIRE_BAY -> "CycleHireBay"
                OnStreetParkingType.DOCTOR_BAY -> "DoctorBay"
                OnStreetParkingType.SINGLE_YELLOW_KERB_MARK_BAY -> "SingleYellowKerbMark"
                OnStreetParkingType.DIPLOMAT_BAY -> "DiplomatBay"
                OnStreetParkingType.AMBULANCE_BAY -> "AmbulanceBay"
                OnStreetParkingType.POLICE_BAY -> "PoliceBay"
                OnStreetParkingType.KEEP_CLEAR_LINE_BAY -> "KeepClearLine"
                OnStreetParkingType.SCHOOL_KEEP_CLEAR_LINE -> "SchoolKeepClearLine"
                OnStreetParkingType.HOSPITAL_BAY -> "HospitalBay"
                OnStreetParkingType.MOBILE_LIBRARY_BAY -> "MobileLibraryBay"
                OnStreetParkingType.BICYCLE_RACK -> "BicycleRack"
                OnStreetParkingType.FIRE_BRIGADE_BAY -> "FireBrigadeBay"
                OnStreetParkingType.SUPREME_COURT_PERMIT_BAY -> "SupremeCourtPermitBay"
                OnStreetParkingType.RNLI_BAY -> "RNLIBay"
                OnStreetParkingType.HOTEL_BAY -> "HotelBay"
                OnStreetParkingType.DOUBLE_YELLOW_KERB_MARK_BAY -> "DoubleYellowKerbMark"
                OnStreetParkingType.DROPPED_KERB_DRIVEWAY -> "DroppedKerbDriveway"
            }
        }
    }

    /**
     * Null outside a startSession/endSession pair. While it is null, actions that would be listed
     * are dropped by the safe call in addAction.
     */
    var session: AnalyticsSession? = null
    /**
     * Base properties merged into every emitted event and the session summary. They are filled by
     * login and by property actions, and only logout removes keys.
     */
    private var useProperties: MutableMap<String, Any> = HashMap()

    /**
     * Together with the counter, this holds a run of consecutive incremental actions with the same
     * description. For example, three identical ones in a row leave the counter at 3. They produce
     * a single action, built by updateEventWithCounter(3), once a different action flushes the
     * run.
     */
    private var lastTrackedAction: ActionDescriptionProtocol? = null
    private var lastTrackedActionCounter: Int = 0

    /**
     * The session is created first so the Start action has a session to be listed in. login then
     * runs with its default arguments.
     */
    override fun startSession() {
        session = AnalyticsSession(uuid = UUID.randomUUID())
        addAction(AnalyticsEvent.Start)
        Timber.d("Start session $session")
        login()
    }

    override fun login(
        filterParamsStorage: FilterParamsStorage?,
        listPermissions: List<String>?
    ) {
        // Set before the token check, so the device id is present even when no user is signed in.
        useProperties[DISTINCT_ID] = distinctId

        // With no token nothing below runs, and user properties from an earlier login stay in the
        // map because login never removes keys.
        activeUserSessionAccessTokenSupplier.get().ifPresent {
            val email = metadataTokenParser.getParsedToken(it, MetadataTokenKeys.EMAIL)
            val organisationId = metadataTokenParser.getParsedToken(it, MetadataTokenKeys.ORGANISATION)
            // The subject claim is "provider|id"; only the id part is kept
            val userId = metadataTokenParser.getParsedToken(it, MetadataTokenKeys.SUBJECT)?.split("|")?.lastOrNull()
            val appyUserID = metadataTokenParser.getParsedToken(it, MetadataTokenKeys.APPY_USER_ID)
            var firstName = metadataTokenParser.getParsedToken(it, MetadataTokenKeys.GIVEN_NAME)
            var familyName = metadataTokenParser.getParsedToken(it, MetadataTokenKeys.FAMILY_NAME)
            val name = metadataTokenParser.getParsedToken(it, MetadataTokenKeys.NAME)

            // Each present claim is written to the shared map and pushed to every plugin. Email is
            // stored under both the user key and the email key.
            email?.let {
                useProperties[USER] = it
                useProperties[EMAIL] = it
                analyticsPlugins.forEach {
                    it.putSpecificUserProperty(USER, email)
                }
                analyticsPlugins.forEach {
                    it.putSpecificUserProperty(EMAIL, email)
                }
            }

            // The organisation is stored under both the group key and the organisationId key.
            organisationId?.let {
                useProperties[GROUP] = it
                useProperties[USER_PROPERTY_ORGANISATION_ID] = it
                analyticsPlugins.forEach {
                    it.putSpecificUserProperty(GROUP, organisationId)
                }
                analyticsPlugins.forEach {
                    it.putSpecificUserProperty(USER_PROPERTY_ORGANISATION_ID, organisationId)
                }
            }

            userId?.let {
                useProperties[USER_ID] = it
                analyticsPlugins.forEach {
                    it.putSpecificUserProperty(USER_ID, userId)
                }
            }

            appyUserID?.let {
                useProperties[APPY_USER_ID] = it
                analyticsPlugins.forEach {
                    it.putSpecificUserProperty(APPY_USER_ID, appyUserID)
                }
            }

            firstName?.let {
                useProperties[FIRST_NAME] = it
                analyticsPlugins.forEach {
                    it.putSpecificUserProperty(FIRST_NAME, firstName)
                }
            }

            familyName?.let {
                useProperties[FAMILY_NAME] = it
                analyticsPlugins.forEach {
                    it.putSpecificUserProperty(FAMILY_NAME, familyName)
                }
            }

            // Fall back to splitting the full name when given and family names are missing
            if (familyName == null && firstName == null && name != null) {
                // Splits on single spaces and accepts only one or two parts. "Ana Lopez" sets
                // first name "Ana" and family name "Lopez", "Ana" sets only the first name, and
                // "Ana Maria Lopez" sets neither.
                val nameParts = name.split(" ")
                if (nameParts.size in 1..2) {
                    useProperties[FIRST_NAME] = nameParts[0]
                    analyticsPlugins.forEach {
                        it.putSpecificUserProperty(FIRST_NAME, nameParts[0])
                    }
                    // The local vars are updated so that putUserDetails below receives the derived
                    // names.
                    firstName = nameParts[0]
                    if (nameParts.size > 1) {
                        useProperties[FAMILY_NAME] = nameParts[1]
                        analyticsPlugins.forEach {
                            it.putSpecificUserProperty(FAMILY_NAME, nameParts[1])
                        }
                        familyName = nameParts[1]
                    }
                }
            }

            // A null list adds nothing and leaves any earlier value in place. A non-null list
            // stores "true" or "false" as a string, depending on whether it holds the features-all
            // permission.
            if (listPermissions != null) {
                val accountPermissionAll =
                    listPermissions.contains("appv2:features:all").toString()
                Timber.d("User PREMIUM_PERMISSION_B2B =  $accountPermissionAll")
                useProperties["accountPermissionAll"] = accountPermissionAll
                analyticsPlugins.forEach {
                    it.putSpecificUserProperty("accountPermissionAll", accountPermissionAll)
                }
            }

            // Runs after all properties are set, so each plugin gets the final names, including
            // those split from the full name.
            analyticsPlugins.forEach {
                it.putUserDetails(appyUserID, firstName, familyName, organisationId, email, listPermissions, filterParamsStorage?.get()?.operatorContext)
            }
        }
    }

    /**
     * The device id is not removed, so events after logout still carry it. flush is then called on
     * every plugin.
     */
    override fun logout() {
        useProperties.remove(GROUP)
        useProperties.remove(USER_PROPERTY_ORGANISATION_ID)
        useProperties.remove(USER)
        useProperties.remove(USER_ID)
        useProperties.remove(APPY_USER_ID)
        useProperties.remove(EMAIL)
        useProperties.remove(FIRST_NAME)
        useProperties.remove(FAMILY_NAME)
        useProperties.remove("accountPermissionAll")

        analyticsPlugins.forEach {
            it.removeSpecificUserProperty(GROUP, USER, USER_ID, APPY_USER_ID)
            it.removeSpecificUserProperty(EMAIL, USER_PROPERTY_ORGANISATION_ID, FIRST_NAME, FAMILY_NAME)
        }
        flush()
    }

    override fun endSession() {
        Timber.d("End session $session with props ${useProperties}")

        // End goes through the normal routing before the list is copied in, so if End is listed it
        // appears in the summary.
        addAction(AnalyticsEvent.End)
        // The summary is the shared properties plus the session's action list under "actions",
        // sent as one "session" event to each plugin.
        val properties = HashMap<String, Any>()
        properties.putAll(useProperties)
        session?.actions?.let {
            properties["actions"] = it
        }

        analyticsPlugins.forEach { it.trackEventWithProperties("session", properties) }

        flush()

        // Cleared last, so later listed actions are dropped until the next startSession.
        session = null
    }

    override fun flush() {
        Timber.d("Flushing")
        analyticsPlugins.forEach { it.flush() }
    }

    /**
     * Emits the pending run through addAction with overrideTracking set. That bypasses the
     * increment check, so it cannot re-enter recordLastAction. The run is reset even when nothing
     * was pending.
     */
    private fun flushLastActionIfNeeded() {
        lastTrackedAction?.let {
            Timber.d("Flushing last action $it")
            addAction(it.updateEventWithCounter(lastTrackedActionCounter), true)
        }
        lastTrackedAction = null
        lastTrackedActionCounter = 0
    }

    private fun recordLastAction(action: ActionDescriptionProtocol) {
        Timber.d("Record Action$action")
        // A matching description only bumps the counter. A differing one flushes the previous run
        // before starting a new run at count 1.
        if (lastTrackedAction?.actionDescription().equals(action.actionDescription())) {
            Timber.d("Record Action [Incrementing] $action")
            lastTrackedActionCounter += 1
        } else {
            flushLastActionIfNeeded()
            Timber.d("Record Action [Updating Trackers] $action")
            lastTrackedAction = action
            lastTrackedActionCounter = 1
        }
    }

    private fun addAction(action: ActionDescriptionProtocol, overrideTracking: Boolean = false) {
        Timber.d("Action [" + action.actionDescription() + "]")

        // Counter flushes and property actions skip the run-length logic, neither recording nor
        // flushing a pending run. Incremental actions stop here once recorded. All other actions
        // first flush any pending run, so it is reported before them.
        if (overrideTracking || action.useAsProperty()) {

        } else if (action.shouldTrackIncrement()) {
            recordLastAction(action)
            return
        } else {
            flushLastActionIfNeeded()
        }

        // Property actions only change the shared map. Other actions may be appended to the
        // session list, emitted as their own event, or both.
        if (action.useAsProperty()) {
            updateProperty(action)
        } else {
            if (action.addToList()) {
                session?.actions?.add(action.actionDescription())
                Timber.d("Added action to $session")
            }
            if (action.isIndependentEvent) {
                emitEvent(action)
            }
        }
    }

    /**
     * Public calls always start with overrideTracking false, so only internal flushes take the
     * override path.
     */
    override fun addAction(action: ActionDescriptionProtocol) = addAction(action, false)

    /**
     * Goes straight to the plugins, bypassing the run-length tracking, the session list and the
     * shared properties.
     */
    override fun trackAsPurchase(action: ActionDescriptionProtocol) {
        Timber.d("Tracking as Purchase $action")
        analyticsPlugins.forEach {
            it.trackAsPurchase(action)
        }
    }

    private fun emitEvent(action: ActionDescriptionProtocol) {
        // An action whose properties are invalid is dropped before reaching any plugin.
        if (!action.validProperties()) return

        Timber.d(
            "Emit event ${action.independentEventDescription()} with extras ${action.extraProperties}"
        )

        val properties = HashMap<String, Any>()
        // Shared properties go in first, so an extra with the same key overrides them for this
        // event only. Null extras are skipped.
        properties.putAll(useProperties)
        action.extraProperties?.let {
            it.forEach { (key, value) -> if (value != null) properties[key] = value }
        }
        analyticsPlugins.forEach {
            // The action filters each plugin separately, so one event may reach only some plugins.
            if (action.showTrackForPlugin(it)) it.trackEventWithProperties(
                action.independentEventDescription(),
                properties
            )
        }
    }

    private fun updateProperty(action: ActionDescriptionProtocol) {
        // Each extra becomes a lasting shared property and a user property on every plugin. Every
        // value must be non-null, since !! throws on null.
        if (action.extraProperties != null) {
            action.extraProperties!!.forEach {
                useProperties[it.key] = it.value!!
                analyticsPlugins.forEach { analyticsPluginInterface ->
                    analyticsPluginInterface.putSpecificUserProperty(it.key, it.value!!)
                }
            }
        }
        Timber.d("Updated properties ${useProperties}")
    }
}
