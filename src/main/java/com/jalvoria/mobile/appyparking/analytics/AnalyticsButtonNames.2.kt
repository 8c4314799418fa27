package com.jalvoria.mobile.appyparking.analytics

import com.jalvoria.mobile.appyparking.core.util.FilterParams
import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import com.jalvoria.mobile.appyparking.domain.model.FuelType
import com.jalvoria.mobile.appyparking.domain.model.StreetParkingType
import com.jalvoria.mobile.appyparking.domain.model.VehicleType
import com.jalvoria.mobile.appyparking.ui.main.model.ZoneParkingType
import org.koin.core.component.KoinComponent

/**
 * Each lazy property is computed at most once per instance, so for the objects below it is
 * computed once for the whole process.
 */
sealed class AnalyticsButtonNames : KoinComponent {

    /**
     * This when is an expression over a sealed class, so each new subclass needs a branch here or
     * the build fails. Objects match by equality and data classes by type.
     */
    val identifier: String by lazy {
        when (this) {
            Activated -> "activated"
            ActiveSession -> AnalyticsButtonNamesIdentifiers.ACTIVE_SESSION_BTN
            is ActiveSessionIcon -> AnalyticsButtonNamesIdentifiers.ACTIVE_SESSION_ICON
            is AddCard -> AnalyticsButtonNamesIdentifiers.PRESSING_ON_ADD_CARD
            AddVehicle -> AnalyticsButtonNamesIdentifiers.ADD_VEHICLE_BTN_CLICK
            AlreadyHaveAccount -> "alreadyHaveAccount"
            AlreadyPaid -> "alreadyPaid"
            is ApplyTimeWindow -> AnalyticsButtonNamesIdentifiers.APPLY_TIME_BTN_SUCCESS
            is Back -> "backBtn"
            Cancel -> AnalyticsButtonNamesIdentifiers.CANCEL_BTN_CLICK
            is ChangingParkingType -> AnalyticsButtonNamesIdentifiers.CHANGING_PARKING_TYPE_CLICK
            is ChoiceDrawerLocationCode -> "chooseDrawerOptionByAreaCode"
            is ChoiceDrawerNearDestination -> "chooseDrawerOptionByNearDestination"
            is ChoiceDrawerNearMe -> "chooseDrawerOptionByMyLocation"
            is Close -> "closeBtn"
        }
    }

    val validProperties: Boolean by lazy { true }

    val extraProperties: Map<String, String> by lazy {
        // Close prefers innerScreen's screenName and then ignores extras. Only when that name is
        // null are extras sent, each Double as text, so 1.5 becomes "1.5". With neither, the map
        // is empty. Elsewhere, missing values fall back to "" or UNKNOWN, so the key is still
        // sent.
        when (this) {
            is Close -> innerScreen?.screenName?.let { mapOf("sourceSystemName" to it) }
                ?: mapOf<String, String>().plus(extras?.mapValues { it.value.toString() } ?: mapOf())
            is ApplyTimeWindow -> mapOf("calculatedTime" to (timeWindow?.value?.first?.txFullYearFullMonthDayOfMonthHoursMinutesSecondsTimezone() ?: ""))
            is ChangingParkingType -> mapOf("changeParkingTypeTo" to (payType?.type ?: type?.name ?: ""), "initParkingType" to (type?.name ?: ""))
            is ActiveSessionIcon -> mapOf("sourceSystem" to (sourceSystem ?: AnalyticsParamValues.UNKNOWN))
            is AddCard -> mapOf("paymentType" to (paymentType ?: ""))
            else -> mapOf()
        }
    }

    // Describes the chosen price, walking distance, vehicle, fuel and permits; null when there is nothing to report
    private fun extractPropertiesFromFilters(filters: FilterParams?): Map<String, String>? {
        // With filters present, the two base entries are always added, so the result is null only
        // when filters is null. The vehicle, fuel and permits entries appear only when they
        // resolve to a value.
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
        return properties?.takeIf { it.isNotEmpty() }
    }

    // Reports every map layer the user has switched off
    private fun extractMapFiltersProperties(filters: FilterParams?): Map<String, String>? {
        if (filters != null) {
            // Each value is the inverse of a show flag, so "true" means that layer is hidden.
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

    data class Back(val innerScreen: AnalyticsScreenNames? = null) : AnalyticsButtonNames()

    data class Close(
        val innerScreen: AnalyticsScreenNames? = null,
        val extras: Map<String, Double>? = null
    ) : AnalyticsButtonNames()

    data class ChoiceDrawerNearMe(val isSmartCity: Boolean) : AnalyticsButtonNames()
    data class ChoiceDrawerLocationCode(val isSmartCity: Boolean) : AnalyticsButtonNames()
    data class ChoiceDrawerNearDestination(val isSmartCity: Boolean) : AnalyticsButtonNames()

    object Activated : AnalyticsButtonNames()

    object ActiveSession : AnalyticsButtonNames()
    data class ApplyTimeWindow(val timeWindow: TimeWindow? = null) : AnalyticsButtonNames()

    /**
     * changeParkingTypeTo uses payType's type first and falls back to type's name. initParkingType
     * only ever uses type.
     */
    data class ChangingParkingType(val type: StreetParkingType?, val payType: ZoneParkingType?) : AnalyticsButtonNames()

    data class ActiveSessionIcon(val sourceSystem: String?) : AnalyticsButtonNames()

    data class AddCard(val paymentType: String?) : AnalyticsButtonNames()

    object AddVehicle : AnalyticsButtonNames()

    object AlreadyHaveAccount : AnalyticsButtonNames()

    object AlreadyPaid : AnalyticsButtonNames()

    object Cancel : AnalyticsButtonNames()

}
