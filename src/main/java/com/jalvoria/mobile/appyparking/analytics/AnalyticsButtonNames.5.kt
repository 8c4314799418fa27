package com.jalvoria.mobile.appyparking.analytics

import com.jalvoria.mobile.appyparking.core.util.FilterParams
import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import com.jalvoria.mobile.appyparking.domain.model.CompositeParkingEntity
import org.koin.core.component.KoinComponent

// Button names reported to analytics, from OpenStreetView through SaveMapFilters.
sealed class AnalyticsButtonNames : KoinComponent {

    object RequestPermission : AnalyticsButtonNames()

    object OpenVehicles : AnalyticsButtonNames()

    object OpenTimeWindow : AnalyticsButtonNames()

    /**
     * Only isSearchDestinationSet must be given; the bay and time window may be left null.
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

    data class ParkSessionNext(val duration: Long? = null) : AnalyticsButtonNames()

    data class RateSession(val rate: RateParkingSessionType) : AnalyticsButtonNames()

    /**
     * Unlike RateSession, the rate here may be null, but it has no default, so every caller must
     * pass it, even if only as null.
     */
    data class ReportIssue(val rate: RateParkingSessionType?) : AnalyticsButtonNames()

    object Return : AnalyticsButtonNames()

    /**
     * The value is in minutes.
     */
    data class ReminderExpiryDuration(val durationInMinutes: Long) : AnalyticsButtonNames()

    object Reset : AnalyticsButtonNames()

    data class OpenStreetView(val type: String) : AnalyticsButtonNames()

    /**
     * Shares FilterParams with SaveMapFilters, so only the subclass tells the two saves apart.
     */
    data class SaveFilters(val filters: FilterParams? = null) : AnalyticsButtonNames()

    data class SaveMapFilters(val filters: FilterParams? = null) : AnalyticsButtonNames()

    data class SaveDigitalPaymentMethod(val paymentType: String) : AnalyticsButtonNames()

    object Save : AnalyticsButtonNames()

    object Resume : AnalyticsButtonNames()

    object Pause : AnalyticsButtonNames()

    object Resend : AnalyticsButtonNames()

}
