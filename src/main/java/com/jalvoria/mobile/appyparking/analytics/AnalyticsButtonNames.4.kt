package com.jalvoria.mobile.appyparking.analytics

import com.jalvoria.mobile.appyparking.core.util.FilterParams
import org.koin.core.component.KoinComponent

/**
 * Sealed, so a when that covers every subtype needs no else branch.
 */
internal sealed class AnalyticsButtonNames : KoinComponent {
    data class Next(val innerScreen: AnalyticsScreenNames? = null) : AnalyticsButtonNames()
    data class Navigate(val innerScreen: AnalyticsScreenNames? = null) : AnalyticsButtonNames()
    /**
     * counter is a var, and data-class equals and hashCode include it, so changing it while the
     * instance is a map key or in a set breaks lookups.
     */
    data class MoveMap(var counter: Int? = null) : AnalyticsButtonNames()
    /**
     * Unlike No, dontShowAgain has no default, so callers must pass it, even as null.
     */
    data class OpenPreferences(val dontShowAgain: Boolean?) : AnalyticsButtonNames()
    /**
     * Wraps another button, possibly another HandsFreeButton, and equality includes the wrapped
     * button.
     */
    data class HandsFreeButton(val actionButton: AnalyticsButtonNames) : AnalyticsButtonNames()
    data class No(val dontShowAgain: Boolean? = null) : AnalyticsButtonNames()
    object OK : AnalyticsButtonNames()
    object Maybe : AnalyticsButtonNames()
    object NotAllowedToPark : AnalyticsButtonNames()
    object NeedPay : AnalyticsButtonNames()
    object OpenCards : AnalyticsButtonNames()
    data class GotIt(val dontShowAgain: Boolean) : AnalyticsButtonNames()
    data class GetPremium(val bayType: String? = null, val creditsRemaining: Int? = null) : AnalyticsButtonNames()
    object GetPremiumForLonger : AnalyticsButtonNames()
    object NoThanks : AnalyticsButtonNames()
    object Login : AnalyticsButtonNames()
    object NewAccount : AnalyticsButtonNames()
    object OpenFilters : AnalyticsButtonNames()
    data class GetStartedFilters(val filters: FilterParams? = null) : AnalyticsButtonNames()
    object MapFilters : AnalyticsButtonNames()
    data class FreeOption(val isTrial: Boolean) : AnalyticsButtonNames()
    object OpenFeatureList : AnalyticsButtonNames()
    object OpenConnectors : AnalyticsButtonNames()
    object OpenMyAccount : AnalyticsButtonNames()
    object Logout : AnalyticsButtonNames()
    object MySubscription : AnalyticsButtonNames()
    object OpenBay : AnalyticsButtonNames()
    object NotRatedSession : AnalyticsButtonNames()
    object HelpButton : AnalyticsButtonNames()
}
