package com.jalvoria.mobile.appyparking.analytics

import com.jalvoria.mobile.appyparking.domain.model.ParkingAllowed
import com.jalvoria.mobile.appyparking.domain.model.StreetParkingType
import com.jalvoria.mobile.appyparking.ui.main.model.ZoneParkingType
import org.koin.core.component.KoinComponent

/**
 * Sealed, so every button event is declared here and a `when` over it can be exhaustive. Data
 * classes carry per-tap details and compare by value; objects carry none.
 */
sealed class AnalyticsButtonNames : KoinComponent {

    data class ViewPaymentCard(val paymentType: String?) : AnalyticsButtonNames()
    object WeeklyOperatingHours : AnalyticsButtonNames()
    /**
     * Here dontShowAgain may be omitted and stays null, unlike ViewAnyway, which requires it.
     */
    data class Yes(val dontShowAgain: Boolean? = null) : AnalyticsButtonNames()
    data class ViewAnyway(val dontShowAgain: Boolean) : AnalyticsButtonNames()
    object TermsOfUse : AnalyticsButtonNames()
    object ViewGdpr : AnalyticsButtonNames()
    data class TiltButton(val buttonText: String) : AnalyticsButtonNames()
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
     * Both values default to null, so the tap can be recorded without distance or accuracy.
     */
    data class UserLocation(val distance: Double? = null, val accuracy: Float? = null) : AnalyticsButtonNames()

    object ZoomToNearByParking : AnalyticsButtonNames()
    object WalkingDirections : AnalyticsButtonNames()
    object ViewVehicle : AnalyticsButtonNames()

    data class ViewPlans(val extras: Map<String, Double>? = null) : AnalyticsButtonNames()
    object ViewParkingHistory : AnalyticsButtonNames()
    data class TryPremium(
        val bayType: String? = null,
        val status: ParkingAllowed? = null,
        val free: Boolean? = null
    ) : AnalyticsButtonNames()
}
