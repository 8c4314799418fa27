package com.jalvoria.mobile.appyparking.analytics

import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import com.jalvoria.mobile.appyparking.domain.model.CompositeParkingEntity
import org.koin.core.component.KoinComponent

// Button-event types reported to analytics, some carrying extra event parameters.
sealed class AnalyticsButtonNames : KoinComponent {

    data class StartSession(val paymentType: String? = null) : AnalyticsButtonNames()

    object Start : AnalyticsButtonNames()

    object Stop : AnalyticsButtonNames()

    object Sort : AnalyticsButtonNames()

    object Show : AnalyticsButtonNames()

    object ShowParkingBays : AnalyticsButtonNames()

    object ShowParkingZones : AnalyticsButtonNames()

    /**
     * A plain class rather than a data class, so two instances with the same restricted value are
     * not equal unless they are the same object.
     */
    class ShowListView(val restricted: Boolean = false) : AnalyticsButtonNames()

    object SelectRecent : AnalyticsButtonNames()

    object SelectSession : AnalyticsButtonNames()

    object SelectNearby : AnalyticsButtonNames()

    data class ShowReceipt(val extras: Map<String, Double>? = null) : AnalyticsButtonNames()

    object SetDestination : AnalyticsButtonNames()

    data class Skip(val innerScreen: AnalyticsScreenNames? = null) : AnalyticsButtonNames()

    data class StartNavigation(val report: Map<String, String>) : AnalyticsButtonNames()

    /**
     * isSearchDestinationSet has no default but follows defaulted parameters, so callers that omit
     * selectedBay or timeWindow must pass it by name.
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
     * To leave defaultVehicle at its default, the totals after it must be passed by name.
     */
    data class SaveVehicle(
        val barrierIntegration: Boolean,
        val defaultVehicle: Boolean? = null,
        val totalVehicles: Int,
        val totalVehiclesWithBarrier: Int,
    ): AnalyticsButtonNames()

    data class StartApp(val option: String) : AnalyticsButtonNames()

    object SuggestEdit: AnalyticsButtonNames()
}
