/*
 * Describes every button tap the app reports to analytics as a sealed hierarchy: singleton objects
 * for plain buttons and data classes for taps that carry state. Three lazy values on the base
 * class turn a subtype into what gets reported. `identifier` picks the event name, and
 * `extraProperties` builds a string-to-string parameter map from the subtype's fields, using
 * helpers on AnalyticsServiceManager and the two private filter extractors. `validProperties`
 * checks the subtypes that need parameters, and reading it forces `extraProperties` to be built
 * first. Several subtypes share one identifier (for example "save" and "next"), so the parameter
 * map is what tells them apart.
 */
package com.jalvoria.mobile.appyparking.analytics

import org.koin.core.component.KoinComponent
import kotlin.math.roundToInt
import com.jalvoria.mobile.appyparking.core.util.FilterParams
import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import com.jalvoria.mobile.appyparking.domain.model.FuelType
import com.jalvoria.mobile.appyparking.domain.model.StreetParkingType
import com.jalvoria.mobile.appyparking.domain.model.VehicleType
import com.jalvoria.mobile.appyparking.ui.main.model.ZoneParkingType
import com.jalvoria.mobile.appyparking.domain.model.CompositeParkingEntity
import com.jalvoria.mobile.appyparking.domain.model.ParkingAllowed

// Buttons reported to analytics, each with an identifier and optional extra properties.
/**
 * Each lazy property is computed at most once per instance, so for the objects below it is
 * computed once for the whole process.
 */
// A set of nested button-name variants, each carrying its own data, with their equality,
// hashing and string forms.
/**
 * Sealed, so a when that covers every subtype needs no else branch.
 */
// Button-event types reported to analytics, some carrying extra event parameters.
sealed class AnalyticsButtonNames : KoinComponent {

    object HelpButton : AnalyticsButtonNames()
    object Done : AnalyticsButtonNames()
    object Cancel : AnalyticsButtonNames()
    object Confirm : AnalyticsButtonNames()
    object Maybe : AnalyticsButtonNames()

    object AddVehicle : AnalyticsButtonNames()

    object DailyOperatingHours : AnalyticsButtonNames()

    object Login : AnalyticsButtonNames()
    object Exit : AnalyticsButtonNames()
    object Logout : AnalyticsButtonNames()
    object Delete : AnalyticsButtonNames()

    object MapFilters : AnalyticsButtonNames()
    object Activated : AnalyticsButtonNames()

    object Directions : AnalyticsButtonNames()

    object GetPremiumForLonger : AnalyticsButtonNames()

    object ActiveSession : AnalyticsButtonNames()
    object Continue : AnalyticsButtonNames()
    object AlreadyHaveAccount : AnalyticsButtonNames()
    object AlreadyPaid : AnalyticsButtonNames()

    object MySubscription: AnalyticsButtonNames()

    /**
     * The `when` has no else branch, so every new subtype must get a branch here or the file will
     * not compile. Bare object names match by equality and `is` matches by type; for objects both
     * behave the same.
     */
    val identifier: String by lazy {
        when (this) {
            is SaveFilters -> "save"
            is GetStartedFilters -> "getStarted"
            Reset -> "reset"
            Cancel -> "cancel"
            is UserLocation -> "userLocation"
            OpenFilters -> "openFilters"
            is CloseFilters -> "closeFilters"
            Directions -> "directions"
            WalkingDirections -> "walkingdirections"
            is Pay -> "pay"
            is ParkNow -> "park_now"
            is ActiveSession -> "activeSession"
            is ActiveSessionIcon -> "active_session_icon"
            is ParkingPreview -> "parkingPreview_$action"
            is Drawer -> "drawer_$action"
            is TapPin -> "tapPin"
            Activated -> "activated"
            RequestPermission -> "requestPermission"
            is HandsFreeButton -> "handsFreeButton_${actionButton.identifier}"
            is GotIt -> "gotIt"
            Resume -> "resume"
            Stop -> "stop"
            Start -> "start"
            is StartApp -> "start"
            Pause -> "pause"
            OpenTimeWindow -> "open"
            is ApplyTimeWindow-> "apply"
            is CloseTimeWindow -> "close"
            is MoveMap -> "moveMap"
            is OK -> "ok"
            is Close -> {
                // Prefixes the inner screen's identifier. A screen whose identifier is "map" gives
                // "map_close", and a Close with no screen gives plain "close". Next, Skip, Back,
                // Navigate and Tapmap below follow the same pattern.
                if (innerScreen != null) "${innerScreen.identifier}_close"
                else "close"
            }

            is Yes -> "yes"
            is No -> "no"
            is Maybe -> "maybe"
            is NeedPay -> "needPay"
            is OpenPreferences -> "openPreferences"
            is ViewAnyway -> "viewAnyway"
            is ZoomToNearByParking -> "zoomToNearbyParking"
            is StartNavigation -> "startNavigation"
            is EndNavigation -> "endNavigation"
            is ZoomToParking -> "zoomToParking"
            is ChangingParkingType -> "changingParkingType"
            is TapZone -> "tapZone"
            is ShowParkingBays -> "showParkingBays"
            is ShowParkingZones -> "showParkingZones"
            is ShowListView -> "showListView"
            is TermsOfUse -> "termsOfUse"
            is PrivacyPolicy -> "privacyPolicy"
            is Next -> {
                if (innerScreen != null) "${innerScreen.identifier}_next"
                else "next"
            }
            is Skip -> {
                if (innerScreen != null) "${innerScreen.identifier}_skip"
                else "skip"
            }
            is Back -> {
                if (innerScreen != null) "${innerScreen.identifier}_back"
                else "back"
            }
            is Navigate -> {
                if (innerScreen != null) "${innerScreen.identifier}_navigate"
                else "navigate"
            }
            is Tapmap -> {
                if (innerScreen != null) "${innerScreen.identifier}_tapMap"
                else "tapMap"
            }
            is NotAllowedToPark -> "notAllowedToPark"
            is SuggestEdit -> "suggestEdit"
            is ShowGoldenRules -> "showGoldenRules"
            is DailyOperatingHours -> "operatinghours_daily"
            is WeeklyOperatingHours -> "operatinghours_weekly"
            is ConfirmSubscription -> "confirm_sub"
            is DailyPass -> "daily_pass"
            is FreeOption -> "free"
            is ViewPlans -> "viewPlans"
            is OpenFeatureList -> "open_featurelist"
            is NoThanks -> "no"
            is TryPremium -> "try_premium"
            is MySubscription -> "my_subscription"
            is GetPremiumForLonger -> "get_premium_for_longer"
            is GetPremium -> "getpremium"
            is AlreadyPaid -> "already_paid"
            is Return -> "return"
            is OpenStreetView -> "open_street_view"
            is CopyAddress -> "copy_address"
            is SetDestination -> "set_destination"
            is MapFilters -> "mapfilters"
            is SaveMapFilters -> "save"
            is OpenBay -> "OpenBay"
            is Sort -> "Sort"
            is Continue -> "continue"
            is Create -> "Create"
            is Resend -> "Resend"
            is Logout -> "Logout"
            is Delete -> "Delete"
            is Confirm -> "Confirm"
            is Save, is SaveVehicle -> "save"
            is ViewParkingHistory -> "view_parking_history"
            is ViewGdpr -> "view_gpdr"
            is ViewVehicle -> "view_vehicle"
            is ViewPaymentCard -> "view_card"
            is SendEmail -> "send_email"
            is HelpButton -> "help"
            is TiltButton -> "tilt"
            is SelectSession -> "select_session"
            is ParkSessionNext -> "next"
            is StartSession -> "start_session"
            is AddCard -> "add_pay_method"
            is OpenCards -> "open_cards"
            is AddVehicle -> "add_vehicle"
            is OpenMyAccount -> "open_myaccount"
            is OpenVehicles -> "open_vehicles"
            is Done -> "done"
            is EndSession -> "end"
            is ExtendSession -> "confirm"
            is Login -> "login"
            is OpenConnectors -> "open_connectors"
            is AlreadyHaveAccount -> "already_have_account"
            is NewAccount -> "new_account"
            is Exit -> "exit"
            is RateSession -> "rate"
            is ReportIssue -> "report_issue"
            // ParkSessionNext above reports "next", the same name a Next with no inner screen
            // reports.
            NotRatedSession -> "not_rated"
            is ReminderExpiryDuration -> "duration_save"
            is SaveDigitalPaymentMethod -> "save"
            is FailureDigitalPaymentMethod -> "failure"
            is Show -> "show"
            is SelectNearby -> "select_nearby"
            is SelectRecent -> "select_recent"
            is Select -> "select"
            is ChoiceDrawerLocationCode -> "start_location_code"
            is ChoiceDrawerNearMe -> "start_near_me"
            is ChoiceDrawerNearDestination -> "start_near_destination"
            is ShowReceipt -> "show_receipt"
        }
    }

    // These buttons are only valid when they carry extra properties.
    val validProperties: Boolean by lazy {
        // Evaluating this forces extraProperties. Pay and TapPin always build a map, so they are
        // always valid. SaveFilters and GetStartedFilters are invalid only when their filters are
        // null. A ParkingPreview is invalid when its action matches none of the four handled
        // values.
        if ((this is ParkingPreview ||
            this is TapPin ||
            this is Pay ||
            this is SaveFilters ||
            this is GetStartedFilters)
            && this.extraProperties == null) {
            false
        } else {
            true
        }
    }

    /**
     * Subtypes without a branch get null. Yes, No, UserLocation and ReportIssue can instead return
     * an empty map, so callers see both null and empty. Because the value is lazy, it is frozen at
     * first read.
     */
    val extraProperties: Map<String, String>? by lazy {
        when (this) {
            is ParkingPreview ->
                hashMapOf<String,String>().apply {
                // An unmatched or null action leaves the whole lazy block through `return@lazy
                // null`, so the half-built map is thrown away rather than returned empty.
                when(action) {
                    AnalyticsSliderActions.cheapest -> {
                        putAll(AnalyticsServiceManager.extractParkingExtraProperties(parking = bay))
                        put("action", "cheapest")
                    }
                    AnalyticsSliderActions.nearest -> {
                        putAll(AnalyticsServiceManager.extractParkingExtraProperties(parking = bay))
                        put("action", "nearest")
                    }
                    AnalyticsSliderActions.close -> {
                        putAll(AnalyticsServiceManager.extractParkingExtraProperties(parking = bay))
                        put("action", "close")
                    }
                    // Unlike the other three actions, this one adds no bay properties, only the
                    // action key.
                    AnalyticsSliderActions.parkingAvailableNearby -> {
                        put("action", "parkingAvailableNearbyShow")
                    }
                    else -> return@lazy null
                }
            }
            is TapPin -> hashMapOf<String, String>().apply {
                // Parking properties are merged first and time-window properties second, so a key
                // present in both keeps the time-window value. "isSearchDestinationSet" is written
                // last and overrides either.
                putAll(AnalyticsServiceManager.extractParkingExtraProperties(
                    parking = selectedBay)
                )
                putAll(AnalyticsServiceManager.extractTimeWindowExtraProperties(
                    timeWindow = timeWindow)
                )
                put("isSearchDestinationSet", isSearchDestinationSet.toString())
                // The key is left out when the value is null, so a missing key means unknown
                // rather than false.
                if(isFreemiumRestricted != null) {
                    put("isFreemiumRestricted", isFreemiumRestricted.toString())
                }
            }
            is SaveFilters -> extractPropertiesFromFilters(filters = filters)
            is GetStartedFilters -> extractPropertiesFromFilters(filters = filters)
            is SaveMapFilters -> extractMapFiltersProperties(filters = filters)
            is ApplyTimeWindow -> AnalyticsServiceManager.extractTimeWindowExtraProperties(
                timeWindow = timeWindow)

            is CloseFilters -> mapOf("dismiss" to dismiss.toString())
            is UserLocation -> {
                // listOfNotNull drops missing readings. Distance is rounded to whole metres, so
                // 12.6 gives "13 m", while accuracy is not rounded, so 4.5f gives "4.5 m". With
                // both null the result is an empty map.
                listOfNotNull(
                    distance?.let {
                        "distance" to "${it.roundToInt()} m"
                    },
                    accuracy?.let {
                        "accuracy" to "$it m"
                    }
                ).toMap()
            }
            is GotIt -> mapOf("dontShowAgain" to dontShowAgain.toString())
            is Yes -> this.dontShowAgain?.let { mapOf("dontShowAgain" to dontShowAgain.toString()) } ?: emptyMap()
            is StartApp -> mapOf("option" to option)
            is OpenPreferences -> this.dontShowAgain?.let { mapOf("dontShowAgain" to it.toString()) }
            is ViewAnyway -> mapOf("dontShowAgain" to dontShowAgain.toString())
            is No -> this.dontShowAgain?.let { mapOf("dontShowAgain" to dontShowAgain.toString()) } ?: emptyMap()
            is MoveMap -> mapOf("counter" to counter.toString())
            is Pay -> hashMapOf<String, String>().apply {
                // Same merge order as TapPin, but without the freemium flag.
                putAll(AnalyticsServiceManager.extractParkingExtraProperties(
                    parking = selectedBay)
                )
                putAll(AnalyticsServiceManager.extractTimeWindowExtraProperties(
                    timeWindow = timeWindow)
                )
                put("isSearchDestinationSet", isSearchDestinationSet.toString())
            }
            is StartNavigation -> report
            is EndNavigation -> report
            is ZoomToParking -> hashMapOf<String, String>().apply {
                // Each value is reported by its name. A null type or payType leaves that key out,
                // so the map can be empty but never null. ChangingParkingType and TapZone below
                // build the same shape.
                type?.let { put("type", it.name) }
                payType?.let { put("payType", it.name) }
            }
            is ChangingParkingType -> hashMapOf<String, String>().apply {
                type?.let { put("type", it.name) }
                payType?.let { put("payType", it.name) }
            }
            is TapZone -> hashMapOf<String, String>().apply {
                type?.let { put("type", it.name) }
                payType?.let { put("payType", it.name) }
            }
            is TryPremium -> hashMapOf<String, String>().apply {
                bayType?.let { put("bayType", it) }
                status?.let { put("status", it.toString()) }
                // Reported as "yes"/"no" rather than the "true"/"false" that the other booleans in
                // this class produce.
                free?.let { put("free", if (it) "yes" else "no") }
            }
            is GetPremium -> hashMapOf<String, String>().apply {
                bayType?.let { put("bayType", it) }
                creditsRemaining?.let { put("creditsRemaining", it.toString()) }
            }
            is ConfirmSubscription -> hashMapOf<String, String>().apply {
                // `this@AnalyticsButtonNames` is needed because inside `apply` the receiver is the
                // HashMap. The `is ConfirmSubscription` check smart-casts the outer receiver so
                // its fields can be read.
                put ("isTrial", this@AnalyticsButtonNames.isTrial.toString())
                this@AnalyticsButtonNames.plan?.let { put("subscriptionSelected", it)}
                put ("subscriptionEnabled", this@AnalyticsButtonNames.isSubscribed.toString())
            }
            is FreeOption -> hashMapOf<String, String>().apply {
                put ("isTrial", this@AnalyticsButtonNames.isTrial.toString())
                put ("subscriptionSelected", "free")
            }
            is DailyPass -> hashMapOf<String, String>().apply {
                put ("subscriptionEnabled", this@AnalyticsButtonNames.isSubscribed.toString())
                // "subscriptionSelected" is added only for subscribed users, while
                // "subscriptionEnabled" is always present.
                if (this@AnalyticsButtonNames.isSubscribed == true){
                    put ("subscriptionSelected", "daily")
                }
            }
            is Create -> mapOf("showNumber" to showNumber.toString())
            is ParkSessionNext -> hashMapOf<String, String>().apply {
                duration?.let { put("duration", it.toString()) }
            }
            is StartSession -> hashMapOf<String, String>().apply {
                paymentType?.let { put("type", it) }
            }
            is ViewPaymentCard -> hashMapOf<String, String>().apply {
                paymentType?.let { put("type", it) }
            }
            is AddCard -> hashMapOf<String, String>().apply {
                paymentType?.let { put("type", it) }
            }
            is SaveDigitalPaymentMethod -> mapOf("type" to paymentType)
            is FailureDigitalPaymentMethod -> hashMapOf<String, String>().apply {
                // The type is always reported, and the reason only when it is non-null.
                put("type", paymentType)
                reason?.let { put("reason", it) }
            }
            is TiltButton -> mapOf("buttonText" to buttonText)
            is EndSession -> mapOf(
                "planned_time" to plannedDuration.toString(),
                "actual_time" to actualDuration.toString()
            )
            is ExtendSession -> mapOf(
                "planned_time" to plannedTime.toString(),
                "extend_duration" to extensionTime.toString()
            )
            is SaveVehicle -> hashMapOf<String, String>().apply {
                put("barrierIntegration", barrierIntegration.toString())
                put("totalVehicles", totalVehicles.toString())
                put("totalVehiclesWithBarrierIntegration", totalVehiclesWithBarrier.toString())
                // A null defaultVehicle leaves the key out, while the three counts are always
                // present.
                defaultVehicle?.let { put("defaultVehicle", it.toString()) }
            }
            is ActiveSessionIcon -> sourceSystem?.let { mapOf("sourceSystem" to it) }
            is ShowListView -> if(restricted) mapOf("restricted" to restricted.toString()) else null
            is RateSession -> mapOf("rate" to rate.name)
            is ReportIssue -> rate?.let { mapOf("rate" to it.name) } ?: emptyMap()
            is ReminderExpiryDuration -> mapOf("duration" to durationInMinutes.toString())
            is OpenStreetView -> mapOf("type" to type)
            is CopyAddress -> mapOf("type" to type)
            is Select -> mapOf("locationCode" to locationCode)
            is ChoiceDrawerNearDestination -> mapOf("isSmartCity" to isSmartCity.toString())
            is ChoiceDrawerNearMe -> mapOf("isSmartCity" to isSmartCity.toString())
            is ChoiceDrawerLocationCode -> mapOf("isSmartCity" to isSmartCity.toString())
            is ViewPlans -> extras?.mapValues { it.value.toString() }
            is ShowReceipt -> extras?.mapValues { entry -> entry.value.toString() }
            is Close -> extras?.mapValues { entry -> entry.value.toString() }

            else -> null
        }
    }

    // Describes the chosen price, walking distance, vehicle, fuel and permits; null when there is nothing to report
    private fun extractPropertiesFromFilters(filters: FilterParams?): Map<String, String>? {
        // With non-null filters the map always holds the price and walking-distance keys. Vehicle
        // and fuel are added only when their type descriptions resolve, and permits only when
        // present.
        val properties = filters?.let { params ->
            mutableMapOf(
                "price per duration" to params.maxCost.value.toString(),
                "selectedWalkingDistanceMinutes" to params.walkingDistanceMinutes.toString()
            ).apply {
                VehicleType.typeDescription(params.operatorContext.vehicleTypeId)?.let { put("vehicleType", it) }
                FuelType.typeDescription(params.operatorContext.fuelTypeId)?.let { put("fuelType", it) }
                params.operatorContext.permits?.let { put("permitedTypes", it.toString()) }
            }
        }
        // The map has at least two entries whenever filters are non-null, so this returns null
        // only when filters is null.
        return properties?.takeIf { it.isNotEmpty() }
    }

    // Reports every map layer the user has switched off
    private fun extractMapFiltersProperties(filters: FilterParams?): Map<String, String>? {
        // Always reports all ten layers, each flag inverted, so showFreeParking = true yields
        // "excludeFree" = "false". Null filters give null instead of an empty map.
        if (filters != null) {
            return mutableMapOf(
                "excludeFree" to (!filters.showFreeParking).toString(),
                "excludePaid" to (!filters.showPaidParking).toString(),
                "excludeCarParks" to (!filters.showCarparkParking).toString(),
                "excludeLoading" to (!filters.showLoading).toString(),
                "excludeLimitedDuration" to (!filters.showLimitedDuration).toString(),
                "excludeParkLater" to (!filters.showParkLater).toString(),
                "excludeNoParking" to (!filters.showNoParking).toString(),
                "excludeElectric" to (!filters.showEVCharging).toString(),
                "excludeBlueBadge" to (!filters.showBlueBadge).toString(),
                "excludeNoStopping" to (!filters.showNoStopping).toString()
            )
        }
        return null
    }

    /**
     * The inner screen only changes the identifier and adds no property.
     */
    data class Back(val innerScreen: AnalyticsScreenNames? = null) : AnalyticsButtonNames()

    /**
     * Extras are reported with their Double values turned into text, so 3.0 becomes "3.0".
     */
    data class Close(
        val innerScreen: AnalyticsScreenNames? = null,
        val extras: Map<String, Double>? = null
    ) : AnalyticsButtonNames()

    data class ChoiceDrawerNearMe(val isSmartCity: Boolean) : AnalyticsButtonNames()
    data class ChoiceDrawerLocationCode(val isSmartCity: Boolean) : AnalyticsButtonNames()
    data class ChoiceDrawerNearDestination(val isSmartCity: Boolean) : AnalyticsButtonNames()

    /**
     * A null timeWindow is passed to the helper unchanged.
     */
    data class ApplyTimeWindow(val timeWindow: TimeWindow? = null) : AnalyticsButtonNames()

    data class ChangingParkingType(val type: StreetParkingType?, val payType: ZoneParkingType?) : AnalyticsButtonNames()

    /**
     * A null sourceSystem makes extraProperties null.
     */
    data class ActiveSessionIcon(val sourceSystem: String?) : AnalyticsButtonNames()

    data class AddCard(val paymentType: String?) : AnalyticsButtonNames()

  data class Create(val showNumber: Int) : AnalyticsButtonNames()

  /**
   * The action appears only in the identifier, as "drawer_<action>", and is not sent as a
   * property.
   */
  data class Drawer(val action: AnalyticsDrawerActions? = null) : AnalyticsButtonNames()


  data class CopyAddress(val type: String) : AnalyticsButtonNames()

  data class DailyPass(val isSubscribed: Boolean, val isTrial: Boolean) : AnalyticsButtonNames()

  data class FailureDigitalPaymentMethod(val paymentType: String, val reason: String?) :
      AnalyticsButtonNames()

  data class ConfirmSubscription(
      val isSubscribed: Boolean,
      val isTrial: Boolean,
      val plan: String? = null
  ) : AnalyticsButtonNames()

  /**
   * With the default, the "dismiss" property is reported as "false".
   */
  data class CloseFilters(val dismiss: Boolean = false) : AnalyticsButtonNames()

  /**
   * Constructor order is extension first, then planned. The map reports them as "extend_duration"
   * and "planned_time".
   */
  data class ExtendSession(val extensionTime: Long, val plannedTime: Long) : AnalyticsButtonNames()

  data class CloseTimeWindow(val dismiss: Boolean = false) : AnalyticsButtonNames()

  /**
   * Constructor order is actual first, then planned. The map uses the keys "actual_time" and
   * "planned_time".
   */
  data class EndSession(val actualDuration: Long, val plannedDuration: Long) :
      AnalyticsButtonNames()

  /**
   * The report map is sent as the extra properties unchanged.
   */
  data class EndNavigation(val report: Map<String, String>) : AnalyticsButtonNames()

    data class Next(val innerScreen: AnalyticsScreenNames? = null) : AnalyticsButtonNames()
    data class Navigate(val innerScreen: AnalyticsScreenNames? = null) : AnalyticsButtonNames()
    /**
     * counter is mutable, but extraProperties caches it at first read, so later changes are not
     * reported. A null counter is sent as "null". Being part of the data class, changing it also
     * changes equality and hashCode.
     */
    data class MoveMap(var counter: Int? = null) : AnalyticsButtonNames()
    data class OpenPreferences(val dontShowAgain: Boolean?) : AnalyticsButtonNames()
    data class HandsFreeButton(val actionButton: AnalyticsButtonNames) : AnalyticsButtonNames()
    /**
     * A null dontShowAgain gives an empty map, not null. Yes below behaves the same.
     */
    data class No(val dontShowAgain: Boolean? = null) : AnalyticsButtonNames()
    object OK : AnalyticsButtonNames()
    object NotAllowedToPark : AnalyticsButtonNames()
    object NeedPay : AnalyticsButtonNames()
    object OpenCards : AnalyticsButtonNames()
    data class GotIt(val dontShowAgain: Boolean) : AnalyticsButtonNames()
    /**
     * Either field left null is simply omitted from the map.
     */
    data class GetPremium(val bayType: String? = null, val creditsRemaining: Int? = null) : AnalyticsButtonNames()
    object NoThanks : AnalyticsButtonNames()
    object NewAccount : AnalyticsButtonNames()
    object OpenFilters : AnalyticsButtonNames()
    /**
     * Shares the filter extractor with SaveFilters but reports under the name "getStarted".
     */
    data class GetStartedFilters(val filters: FilterParams? = null) : AnalyticsButtonNames()
    data class FreeOption(val isTrial: Boolean) : AnalyticsButtonNames()
    object OpenFeatureList : AnalyticsButtonNames()
    object OpenConnectors : AnalyticsButtonNames()
    object OpenMyAccount : AnalyticsButtonNames()
    object OpenBay : AnalyticsButtonNames()
    object NotRatedSession : AnalyticsButtonNames()

    // Button names reported to analytics, from OpenStreetView through SaveMapFilters.
    object RequestPermission : AnalyticsButtonNames()

    object OpenVehicles : AnalyticsButtonNames()

    object OpenTimeWindow : AnalyticsButtonNames()

    /**
     * selectedBay and timeWindow may be null and are passed to the extractors as they are.
     * isSearchDestinationSet has no default and must be supplied.
     */
    data class Pay(
        val selectedBay: CompositeParkingEntity? = null,
        val timeWindow: TimeWindow? = null,
        val isSearchDestinationSet: Boolean
    ) : AnalyticsButtonNames()

    data class ParkingPreview(
        val action: AnalyticsSliderActions? = null,
        val bay: CompositeParkingEntity? = null
    ) : AnalyticsButtonNames()

    object ParkNow : AnalyticsButtonNames()

    object PrivacyPolicy : AnalyticsButtonNames()

    /**
     * A null duration gives an empty map rather than null.
     */
    data class ParkSessionNext(val duration: Long? = null) : AnalyticsButtonNames()

    data class RateSession(val rate: RateParkingSessionType) : AnalyticsButtonNames()

    /**
     * A null rate gives an empty map. RateSession above always reports its rate name.
     */
    data class ReportIssue(val rate: RateParkingSessionType?) : AnalyticsButtonNames()

    object Return : AnalyticsButtonNames()

    data class ReminderExpiryDuration(val durationInMinutes: Long) : AnalyticsButtonNames()

    object Reset : AnalyticsButtonNames()

    data class OpenStreetView(val type: String) : AnalyticsButtonNames()

    data class SaveFilters(val filters: FilterParams? = null) : AnalyticsButtonNames()

    /**
     * Reported under the same "save" name as SaveFilters, Save, SaveVehicle and
     * SaveDigitalPaymentMethod. It sends layer exclusions rather than price and vehicle data.
     */
    data class SaveMapFilters(val filters: FilterParams? = null) : AnalyticsButtonNames()

    data class SaveDigitalPaymentMethod(val paymentType: String) : AnalyticsButtonNames()

    /**
     * Has no branch in extraProperties, so it sends null properties under "save".
     */
    object Save : AnalyticsButtonNames()

    object Resume : AnalyticsButtonNames()

    object Pause : AnalyticsButtonNames()

    object Resend : AnalyticsButtonNames()

    data class StartSession(val paymentType: String? = null) : AnalyticsButtonNames()

    object Start : AnalyticsButtonNames()

    object Stop : AnalyticsButtonNames()

    object Sort : AnalyticsButtonNames()

    object Show : AnalyticsButtonNames()

    object ShowParkingBays : AnalyticsButtonNames()

    object ShowParkingZones : AnalyticsButtonNames()

    /**
     * A plain class, not a data class, so two instances compare by identity. With restricted false
     * the properties are null, and with true they are "restricted" = "true".
     */
    class ShowListView(val restricted: Boolean = false) : AnalyticsButtonNames()

    object SelectRecent : AnalyticsButtonNames()

    object SelectSession : AnalyticsButtonNames()

    object SelectNearby : AnalyticsButtonNames()

    /**
     * Same Double-to-text conversion as Close and ViewPlans.
     */
    data class ShowReceipt(val extras: Map<String, Double>? = null) : AnalyticsButtonNames()

    object SetDestination : AnalyticsButtonNames()

    data class Skip(val innerScreen: AnalyticsScreenNames? = null) : AnalyticsButtonNames()

    data class StartNavigation(val report: Map<String, String>) : AnalyticsButtonNames()

    /**
     * Only the freemium flag is optional in the reported map. Every other TapPin key comes from
     * the extractors or is always written.
     */
    data class TapPin(
        val selectedBay: CompositeParkingEntity? = null,
        val timeWindow: TimeWindow? = null,
        val isSearchDestinationSet: Boolean,
        val isFreemiumRestricted: Boolean? = null
    ) : AnalyticsButtonNames()

    data class Select(val locationCode: String) : AnalyticsButtonNames()

    object SendEmail: AnalyticsButtonNames()

    object ShowGoldenRules: AnalyticsButtonNames()

    /**
     * Only defaultVehicle is optional in the reported map. The barrier flag and both counts are
     * always sent.
     */
    data class SaveVehicle(
        val barrierIntegration: Boolean,
        val defaultVehicle: Boolean? = null,
        val totalVehicles: Int,
        val totalVehiclesWithBarrier: Int,
    ): AnalyticsButtonNames()

    data class StartApp(val option: String) : AnalyticsButtonNames()

    object SuggestEdit: AnalyticsButtonNames()

    data class ViewPaymentCard(val paymentType: String?) : AnalyticsButtonNames()
    object WeeklyOperatingHours : AnalyticsButtonNames()
    data class Yes(val dontShowAgain: Boolean? = null) : AnalyticsButtonNames()
    data class ViewAnyway(val dontShowAgain: Boolean) : AnalyticsButtonNames()
    object TermsOfUse : AnalyticsButtonNames()
    object ViewGdpr : AnalyticsButtonNames()
    data class TiltButton(val buttonText: String) : AnalyticsButtonNames()
    /**
     * Named "tapMap", or "<screen>_tapMap" when an inner screen is given.
     */
    data class Tapmap(val innerScreen: AnalyticsScreenNames? = null) : AnalyticsButtonNames()

    data class TapZone(
        val type: StreetParkingType?,
        val payType: ZoneParkingType?
    ) : AnalyticsButtonNames()

    data class ZoomToParking(
        val type: StreetParkingType?,
        val payType: ZoneParkingType?
    ) : AnalyticsButtonNames()

    /**
     * Both readings are optional, and a missing one is dropped from the reported map.
     */
    data class UserLocation(val distance: Double? = null, val accuracy: Float? = null) : AnalyticsButtonNames()

    object ZoomToNearByParking : AnalyticsButtonNames()
    object WalkingDirections : AnalyticsButtonNames()
    object ViewVehicle : AnalyticsButtonNames()

    data class ViewPlans(val extras: Map<String, Double>? = null) : AnalyticsButtonNames()
    object ViewParkingHistory : AnalyticsButtonNames()
    /**
     * Each null field is omitted. status is reported through its toString form.
     */
    data class TryPremium(
        val bayType: String? = null,
        val status: ParkingAllowed? = null,
        val free: Boolean? = null
    ) : AnalyticsButtonNames()

}
