/*
 * Models every analytics event the app emits as one sealed hierarchy, and answers for each case
 * the questions of ActionDescriptionProtocol: a short action name, a standalone event name, a
 * property map and how the event is routed. Each subclass holds only the data its properties need.
 * extraProperties turns that data into a map, mostly of strings, built once per instance on first
 * read. The routing predicates, apart from shouldTrackIncrement, are separate when tables ending
 * in an else branch, so an unlisted new subclass silently takes their defaults. actionDescription
 * and independentEventDescription have no else branch, so the compiler rejects a new subclass
 * until both names are added.
 */
package com.jalvoria.mobile.appyparking.analytics

import com.jalvoria.mobile.appyparking.ui.main.ActivityRecognitionStatusType
import com.jalvoria.mobile.appyparking.ui.main.LocationStatusType
import org.joda.time.DateTime
import org.joda.time.Days

/**
 * Every protocol member is implemented here in the base class by switching on the concrete
 * subclass; no subclass overrides anything.
 */
sealed class AnalyticsEvent : ActionDescriptionProtocol {
    /**
     * Start and End carry no data. They are not independent events, fail validProperties and have
     * no property map, yet addToList still returns true for them.
     */
    object Start : AnalyticsEvent()

    /**
     * An independent, valid event with no properties, which addToList leaves out.
     */
    object ReadyForCampaigns : AnalyticsEvent()

    object End : AnalyticsEvent()

    /**
     * Unlike most cases, its two counts go into the property map as Int values rather than
     * strings; addToList excludes it.
     */
    data class InitialState(
        val totalVehicles: Int,
        val totalVehiclesWithBarrier: Int,
    ) : AnalyticsEvent()

    /**
     * useModelName picks what independentEventDescription uses: with parkingPreviewRestricted,
     * true gives EVENT_SHOW_MODAL_PARKINGPREVIEWRESTRICTED and false gives
     * EVENT_SHOW_MODAL_RESTRICTEDPREVIEW. actionDescription always uses the constant name. The
     * extras values are sent as strings.
     */
    data class ShowModal(
        val modalName: AnalyticsScreenNames,
        val useModelName: Boolean = true,
        val extras: Map<String, Double>? = null,
    ) : AnalyticsEvent()

    /**
     * permitedTypes is sent as one bracketed comma list, such as "[a,b]", or "[]" when empty,
     * which is the form mapPropsToPermitsIfExist parses back; locationCode is added only when
     * non-null.
     */
    data class Search(
        val address: String,
        val walkingDistanceMinutes: Int,
        val vehicleTypeName: String,
        val fuelTypeName: String,
        val permitedTypes: List<String> = emptyList(),
        val locationCode: String?,
    ) : AnalyticsEvent()

    /**
     * The name embeds the button identifier, so with no button the template prints null; in that
     * case validProperties and addToList both return false.
     */
    data class Gesture(
        val button: AnalyticsButtonNames? = null,
    ) : AnalyticsEvent()

    /**
     * The action name joins the screen and button identifiers, so a button whose identifier is
     * "go" on the default home screen gives button_home_go and EVENT_BUTTON_HOME_GO.
     */
    data class CTA(
        val button: AnalyticsButtonNames? = null,
        val screenName: AnalyticsScreenNames = AnalyticsScreenNames.home
    ) : AnalyticsEvent()

    object ParkingEvent : AnalyticsEvent()

    /**
     * Its properties are whatever reportBaysData.bundle() holds, with each value turned into a
     * string; it is tracked as a property and kept off the list.
     */
    data class FetchedEntities(
        val reportBaysData: ReportBaysData,
    ) : AnalyticsEvent()

    data class Zoom(
        val level: Double,
    ) : AnalyticsEvent()

    /**
     * The domain type is written fully qualified because this subclass has the same simple name,
     * Authority.
     */
    data class Authority(
        val authority: com.jalvoria.mobile.appyparking.domain.model.Authority,
    ) : AnalyticsEvent()

    /**
     * Ids and names go into the map as two parallel lists, not as strings.
     */
    data class AuthoritiesForLocation(
        val authority: List<com.jalvoria.mobile.appyparking.domain.model.Authority>,
    ) : AnalyticsEvent()

    data class WalkingDistance(
        val walkingDistanceMinutes: Int,
    ) : AnalyticsEvent()

    data class ActivityRecognitionStatus(
        val status: ActivityRecognitionStatusType,
    ) : AnalyticsEvent()

    data class Expand(
        val screenName: AnalyticsScreenNames,
    ) : AnalyticsEvent()

    data class Collapse(
        val screenName: AnalyticsScreenNames,
    ) : AnalyticsEvent()

    /**
     * locationAuthorised is "yes" only for LocationStatusType.ALLOW and "no" for every other
     * status, while locationStatus carries the exact status text.
     */
    data class LocationStatus(
        val status: LocationStatusType,
    ) : AnalyticsEvent()

    /**
     * validProperties holds only when extras is non-null; the map is passed through unchanged.
     */
    data class ContentCardClick(
        val extras: Map<String, String>? = null
    ) : AnalyticsEvent()

    /**
     * Progress, Success and Failure carry no properties, and their names wrap the screen
     * identifier: Progress(addVehicle) becomes EVENT_ADD_VEHICLE_IN_PROGRESS and Failure(gdpr)
     * becomes EVENT_GDPR_FAILED.
     */
    data class Progress(
        val screenName: AnalyticsScreenNames,
    ) : AnalyticsEvent()

    data class Success(
        val screenName: AnalyticsScreenNames,
    ) : AnalyticsEvent()

    data class Failure(
        val screenName: AnalyticsScreenNames,
    ) : AnalyticsEvent()

    /**
     * Its properties come entirely from the bottom sheet, while its standalone name combines the
     * screen and bottom sheet identifiers.
     */
    data class ShowBottomSheet(
        val screenName: AnalyticsScreenNames,
        val bottomSheetName: AnalyticsBottomSheetNames,
    ) : AnalyticsEvent()

    /**
     * The standalone name flips on isSubscribed, giving EVENT_SUBSCRIBED or EVENT_NOT_SUBSCRIBED;
     * subscriptionSelected is written only when plan is non-null.
     */
    data class SubscriptionAction(
        val isSubscribed: Boolean,
        val plan: String?,
        val priceAmountMicros: Long? = null,
        val priceCurrencyCode: String? = null,
    ) : AnalyticsEvent()

    /**
     * Reported as a user property, named EVENT_SUBSCRIPTION_ENABLED or
     * EVENT_SUBSCRIPTION_NOT_ENABLED.
     */
    data class SubscriptionProperty(
        val isSubscribed: Boolean,
    ) : AnalyticsEvent()

    /**
     * With no extraProperty the property map is null, though validProperties still returns true.
     */
    data class ShowScreen(
        val screenName: AnalyticsScreenNames,
        val extraProperty: ExtraProperty? = null,
    ) : AnalyticsEvent()

    data class HideScreen(
        val screenName: AnalyticsScreenNames,
        val extraProperty: ExtraProperty? = null,
    ) : AnalyticsEvent()

    data class AuthorisationAction(
        val authMethod: String,
    ) : AnalyticsEvent()

    /**
     * Kept off the list and, through showTrackForPlugin, sent only to MixpanelAnalyticsPlugin and
     * FirebaseAnalyticsPlugin.
     */
    data class DebugEvent(
        val extra: Map<String, String>,
    ) : AnalyticsEvent()

    data class GooglePlayServices(
        val versionCode: String,
    ) : AnalyticsEvent()

    /**
     * The given map becomes the property map unchanged.
     */
    data class SuperProperties(
        val superProperties: Map<String, String>,
    ) : AnalyticsEvent()

    /**
     * Shares trialProperties with UpdateUserTrialProperties; this one is an independent event, the
     * other a user property.
     */
    data class StartUserTrial(
        val userTrialActive: Boolean,
        val userTrialStartDate: DateTime?,
        val userTrialEndDate: DateTime?,
    ) : AnalyticsEvent()

    data class UpdateUserTrialProperties(
        val userTrialActive: Boolean,
        val userTrialStartDate: DateTime?,
        val userTrialEndDate: DateTime?,
    ) : AnalyticsEvent()

    data class UpdateUserProperties(
        val isLegacyUser: Boolean,
    ) : AnalyticsEvent()

    data class ReceiveDeeplink(
        val deeplink: String,
    ) : AnalyticsEvent()

    /**
     * Built on first read and cached for the life of the instance, so later reads, including the
     * check in validProperties, reuse the same map.
     */
    override val extraProperties: Map<String, Any?>? by lazy {
        extraProperties()
    }

    /**
     * Cases with no branch here, such as Start, End, ParkingEvent, Expand, Collapse, Progress,
     * Success and Failure, get null.
     */
    private fun extraProperties(): Map<String, Any?>? = when (this) {
        is CTA -> this.button?.extraProperties
        is ContentCardClick -> this.extras
        is Gesture -> button?.extraProperties
        is Search -> {
            // The walking distance is converted with toString, so all five values are strings.
            val map =
                mutableMapOf(
                    "search" to address,
                    "selectedWalkingDistanceMinutes" to walkingDistanceMinutes.toString(),
                    "vehicleType" to vehicleTypeName,
                    "fuelType" to fuelTypeName,
                    "permitedTypes" to permitedTypes.joinToString(",", prefix = "[", postfix = "]"),
                )

            // Adding locationCode builds a new map with plus instead of mutating, giving six
            // entries when it is present and five when it is null.
            locationCode?.let { map + ("locationCode" to locationCode) }
                ?: map
        }

        is Zoom -> mapOf("zoom_level" to this.level.toString())

        is InitialState ->
            mapOf(
                "totalVehicles" to totalVehicles,
                "totalVehiclesWithBarrierIntegration" to totalVehiclesWithBarrier,
            )

        is Authority ->
            mapOf(
                "authorityId" to this.authority.entityId,
                "authorityName" to this.authority.name,
            )

        is AuthoritiesForLocation ->
            mapOf(
                "authoritiesIDs" to this.authority.map { it.entityId },
                "authoritiesNames" to this.authority.map { it.name },
            )

        is LocationStatus ->
            hashMapOf(
                "locationAuthorised" to (if (status == LocationStatusType.ALLOW) "yes" else "no"),
                "locationStatus" to status.toString(),
            )

        is WalkingDistance -> mapOf("selectedWalkingDistanceMinutes" to this.walkingDistanceMinutes.toString())

        is FetchedEntities ->
            reportBaysData.bundle().let { map ->
                val result =
                    map.mapValues { (_, value) ->
                        value.toString()
                    }
                // Every value is stringified, whatever its type in the bundle.
                result
            }

        is ActivityRecognitionStatus -> hashMapOf("activityRecognitionStatus" to status.toString())

        is ShowBottomSheet -> bottomSheetName.extraProperties

        is SubscriptionProperty ->
            mapOf("subscriptionEnabled" to this.isSubscribed.toString())

        is SubscriptionAction ->
            hashMapOf<String, Any?>("subscriptionEnabled" to this.isSubscribed.toString()).apply {
                // Without a plan the map holds only subscriptionEnabled.
                if (plan != null) {
                    put("subscriptionSelected", plan.toString())
                }
            }

        is ShowScreen -> extraProperty?.toMap()

        is HideScreen -> extraProperty?.toMap()

        is AuthorisationAction ->
            mapOf(
                "method" to this.authMethod,
            )

        is DebugEvent -> extra
        is GooglePlayServices -> mapOf("google_play_service_version_code" to this.versionCode)
        is SuperProperties -> superProperties
        is StartUserTrial -> trialProperties(this.userTrialActive, this.userTrialStartDate, this.userTrialEndDate)
        is UpdateUserTrialProperties -> trialProperties(this.userTrialActive, this.userTrialStartDate, this.userTrialEndDate)
        is UpdateUserProperties -> mapOf(
            "isLegacyUser" to this.isLegacyUser.toString()
        )
        is ReceiveDeeplink -> mapOf("deeplink" to this.deeplink)
        is ShowModal -> {
            // Each Double becomes its string form, so 2.5 is sent as "2.5"; null extras give a
            // null map.
            extras?.mapValues { (_, l) ->
                l.toString()
            }
        }

        else -> null
    }

    /**
     * Dates are written with DateTime.toString, and a missing date becomes an empty string rather
     * than being dropped, so the three base keys are always present.
     */
    private fun trialProperties(userTrialActive: Boolean, userTrialStartDate: DateTime?, userTrialEndDate: DateTime?): Map<String, Any?> {
        val baseProperties = mapOf(
            "userTrialActive" to userTrialActive.toString(),
            "userTrialStartDate" to (userTrialStartDate?.toString() ?: ""),
            "userTrialEndDate" to (userTrialEndDate?.toString() ?: ""),
        )

        // durationInDays is added only when both dates are set. Joda counts whole days, so an end
        // seven days after the start gives "7", and an end before the start gives a negative
        // count.
        val duration = userTrialEndDate?.differenceInDays(userTrialStartDate)?.let { days ->
            mapOf(
                "durationInDays" to days.toString()
            )
        } ?: emptyMap()

        return baseProperties + duration
    }

    /**
     * True for cases sent as events under their own name; none of the twelve useAsProperty cases
     * is listed here. ParkingEvent is matched by equality because it is an object.
     */
    override val isIndependentEvent: Boolean
        get() =
            when (this) {
                is CTA,
                is ContentCardClick,
                is ReadyForCampaigns,
                is AnalyticsEvent.InitialState,
                is AnalyticsEvent.Gesture,
                is Search,
                AnalyticsEvent.ParkingEvent,
                is AnalyticsEvent.ShowModal,
                is Collapse,
                is Expand,
                is ShowBottomSheet,
                is SubscriptionAction,
                is ShowScreen,
                is HideScreen,
                is AuthorisationAction,
                is Progress,
                is Success,
                is Failure,
                is DebugEvent,
                is ReceiveDeeplink,
                is StartUserTrial,
                -> true

                else -> false
            }

    /**
     * Short names in mixed styles; the when has no else, so every subclass must appear.
     */
    override fun actionDescription(): String =
        when (this) {
            is AnalyticsEvent.ShowModal -> "show_modal_${modalName.name}"
            is CTA -> "button_${screenName.identifier}_${button?.identifier}"
            is ContentCardClick -> "content_card_click"
            is Gesture -> "gesture_${button?.identifier}"
            Start -> "start"
            ReadyForCampaigns -> "app_ready_for_campaigns"
            is AnalyticsEvent.InitialState -> "initial_state"
            End -> "end"
            is Zoom -> "zoom"
            is WalkingDistance -> "walkingDistance"
            is Authority -> "authorityId"
            is AuthoritiesForLocation -> "authoritiesIDs"
            is LocationStatus -> "locationStatus"
            is ActivityRecognitionStatus -> "activityRecognitionStatus"
            is Search -> "search"
            ParkingEvent -> "parked"
            is FetchedEntities -> "fetchedEntities"
            is Expand -> "expand_${screenName.identifier}"
            is Collapse -> "collapse_${screenName.identifier}"
            is ShowBottomSheet -> "showBottomSheet"
            is SubscriptionAction -> "subscriptionAction"
            is SubscriptionProperty -> "subscriptionProperty"
            is ShowScreen -> "showScreen"
            is HideScreen -> "hideScreen"
            is AuthorisationAction -> "AuthorisationAction"
            is DebugEvent -> "DEBUG_EVENT"
            is GooglePlayServices -> "GooglePlayServices"
            is SuperProperties -> "SuperProperties"
            is StartUserTrial -> "StartUserTrial"
            is UpdateUserTrialProperties -> "UpdateUserTrial"
            is UpdateUserProperties -> "updateUserProperties"
            is Progress -> "progress"
            is Success -> "success"
            is Failure -> "failure"
            is ReceiveDeeplink -> "receiveDeepLink"
        }

    /**
     * Upper-case names built with uppercase() on identifiers, so underscores survive:
     * ShowScreen(addVehicle) gives EVENT_SHOW_SCREEN_ADD_VEHICLE.
     */
    override fun independentEventDescription(): String =
        when (this) {
            is AnalyticsEvent.ShowModal ->
                if (useModelName) {
                    "EVENT_SHOW_MODAL_${modalName.name.uppercase()}"
                } else {
                    "EVENT_SHOW_MODAL_${modalName.identifier.uppercase()}"
                }

            is CTA -> "EVENT_BUTTON_${screenName.identifier.uppercase()}_${button?.identifier?.uppercase()}"
            is ContentCardClick -> "EVENT_CONTENT_CARD_CLICK"
            is Gesture -> "EVENT_GESTURE_${button?.identifier?.uppercase()}"
            Start -> "EVENT_START"
            End -> "EVENT_END"
            ReadyForCampaigns -> "EVENT_APP_READY_FOR_CAMPAIGNS"
            is AnalyticsEvent.InitialState -> "EVENT_INITIAL_STATE"
            is Zoom -> "EVENT_CHANGE_ZOOM"
            is Authority -> "EVENT_CHANGE_AUTHORITYID"
            is AuthoritiesForLocation -> "EVENT_AUTHORITIES_FOR_LOCATION"
            is LocationStatus -> "EVENT_CHANGE_LOCATION_STATUS"
            is WalkingDistance -> "EVENT_CHANGE_WALKING_DISTANCE"
            is ActivityRecognitionStatus -> "EVENT_CHANGE_ACTIVITY_RECOGNITION_STATUS"
            is Search -> "EVENT_BUTTON_SEARCH"
            ParkingEvent -> "EVENT_USER_PARKED"
            is FetchedEntities -> "EVENT_FETCHED_ENTITIES"
            is Expand -> "EVENT_EXPAND_${screenName.identifier.uppercase()}"
            is Collapse -> "EVENT_COLLAPSE_${screenName.identifier.uppercase()}"
            is ShowBottomSheet -> "EVENT_SH0W_BOTTOMSHEET_${screenName.identifier.uppercase()}_${bottomSheetName.identifier.uppercase()}"
            is SubscriptionAction -> "EVENT_${(if (!isSubscribed) "NOT_" else "")}SUBSCRIBED"
            is SubscriptionProperty -> "EVENT_SUBSCRIPTION_${(if (!isSubscribed) "NOT_" else "")}ENABLED"
            is ShowScreen -> "EVENT_SHOW_SCREEN_${screenName.identifier.uppercase()}"
            is HideScreen -> "EVENT_HIDE_SCREEN_${screenName.identifier.uppercase()}"
            is AuthorisationAction -> "EVENT_AUTHORISED"
            is DebugEvent -> "DEBUG_EVENT"
            is GooglePlayServices -> "EVENT_GOOGLE_PLAY_SERVICES"
            is SuperProperties -> "EVENT_SUPER_PROPERTIES"
            is StartUserTrial -> "EVENT_START_USER_TRIAL_AUTO"
            is UpdateUserTrialProperties -> "UPDATE_USER_TRIAL"
            is UpdateUserProperties -> "UPDATE_USER_PROPERTIES"
            is Progress -> "EVENT_${screenName.identifier.uppercase()}_IN_PROGRESS"
            is Success -> "EVENT_${screenName.identifier.uppercase()}_SUCCEED"
            is Failure -> "EVENT_${screenName.identifier.uppercase()}_FAILED"
            is ReceiveDeeplink -> "EVENT_RECEIVE_DEEPLINK"
        }

    /**
     * Uses a subject-less when because ParkingEvent is compared with == alongside type checks. CTA
     * and Gesture follow their button, and property cases such as Zoom or Authority fall to else
     * and return false.
     */
    override fun validProperties(): Boolean =
        when {
            this is CTA -> this.button?.validProperties ?: false
            this is ContentCardClick -> this.extras != null
            this is Gesture -> this.button?.validProperties ?: false
            this == ParkingEvent || this is Search -> true
            this is AnalyticsEvent.ShowModal -> true
            this is Collapse -> true
            this is Expand -> true
            this is ShowBottomSheet -> true
            this is SubscriptionAction -> true
            this is ShowScreen -> true
            this is HideScreen -> true
            this is AuthorisationAction -> true
            this is DebugEvent -> true
            this is StartUserTrial -> true
            this is Progress -> true
            this is Success -> true
            this is Failure -> true
            // trialProperties always yields at least three keys, so this check is true whenever
            // the map is built.
            this is UpdateUserTrialProperties -> extraProperties?.isNotEmpty() ?: false
            this is ReceiveDeeplink -> true
            this is UpdateUserProperties -> true
            this is ReadyForCampaigns -> true
            this is AnalyticsEvent.InitialState -> true

            else -> false
        }

    /**
     * CTA and Gesture follow their button's validProperties; every case not listed, including
     * property cases such as Zoom, returns true.
     */
    override fun addToList(): Boolean =
        when (this) {
            is CTA -> this.button?.validProperties ?: false
            is Gesture -> this.button?.validProperties ?: false
            is WalkingDistance -> false
            is FetchedEntities -> false
            is AnalyticsEvent.DebugEvent -> false
            is ReadyForCampaigns -> false
            is AnalyticsEvent.InitialState -> false

            else -> true
        }

    /**
     * The twelve cases reported as properties rather than as events.
     */
    override fun useAsProperty(): Boolean =
        when (this) {
            is Zoom,
            is Authority,
            is AuthoritiesForLocation,
            is LocationStatus,
            is ActivityRecognitionStatus,
            is WalkingDistance,
            is FetchedEntities,
            is SubscriptionProperty,
            is UpdateUserTrialProperties,
            is UpdateUserProperties,
            is SuperProperties,
            is GooglePlayServices,
            -> true

            else -> false
        }

    /**
     * Only a CTA whose button is a MoveMap counts as incrementing; updateEventWithCounter acts on
     * the same condition.
     */
    override fun shouldTrackIncrement(): Boolean = this is CTA && this.button is AnalyticsButtonNames.MoveMap

    /**
     * DebugEvent goes only to the Mixpanel and Firebase plugin classes; every other event goes to
     * any plugin.
     */
    override fun showTrackForPlugin(plugin: AnalyticsPluginInterface): Boolean =
        when (this) {
            is AnalyticsEvent.DebugEvent -> plugin is MixpanelAnalyticsPlugin || plugin is FirebaseAnalyticsPlugin
            else -> true
        }

    override fun updateEventWithCounter(counter: Int): ActionDescriptionProtocol =
        when (this) {
            is CTA ->
                if (this.button is AnalyticsButtonNames.MoveMap) {
                    // The counter is written into the existing button object, so the original
                    // event shares the change.
                    button.counter = counter
                    // The fresh CTA has not yet cached extraProperties, so its map is read from
                    // the button after the counter is set.
                    CTA(this.button, this.screenName)
                } else {
                    this
                }

            else -> this
        }
}

/**
 * The receiver is the end date; the result is null when either date is missing.
 */
private fun DateTime?.differenceInDays(userTrialStartDate: DateTime?): Int? {
    return if (userTrialStartDate != null && this != null)
        Days.daysBetween(userTrialStartDate, this).days else null
}
