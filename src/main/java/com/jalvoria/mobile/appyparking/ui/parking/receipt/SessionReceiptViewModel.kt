/*
 * Backs the parking session receipt and savings screens by sending their interactions to the
 * analytics service, asking the subscription provider whether premium access is on, and sending a
 * session rating to the session status provider. The one piece of state, ratedSession, is set by
 * handleRateSessionClick and read later by analyticsOnCloseClicked and analyticsOnReportSession.
 * So a rating chosen earlier on the same instance changes which close and report events are
 * logged. The savings events all attach the saving amount the same way.
 */
package com.jalvoria.mobile.appyparking.ui.parking.receipt

import com.jalvoria.mobile.appyparking.analytics.AnalyticsButtonNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsScreenNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.analytics.RateParkingSessionType
import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.billing.SubscriptionStatusProvider
import com.jalvoria.mobile.appyparking.core.parkingsession.LastActiveParkingSessionStorage
import com.jalvoria.mobile.appyparking.core.parkingsession.ParkingSessionStatusProvider

class SessionReceiptViewModel(
    private val analyticsService: AnalyticsService,
    private val parkingSessionStatusProvider: ParkingSessionStatusProvider,
    private val lastActiveParkingSessionStorage: LastActiveParkingSessionStorage,
    private val subscriptionStatusProvider: SubscriptionStatusProvider,
) : BaseViewModel() {

    /**
     * Holds the rating picked on this receipt, or null until handleRateSessionClick runs; nothing
     * here resets it, so a later rating simply overwrites it.
     */
    var ratedSession: RateParkingSessionType? = null

    /**
     * Passes the same session id first to the status provider and then to the last-active storage,
     * in that order.
     */
    fun clearActiveParkingSessionCachedIfNeeded(parkingSessionId: String) {
        parkingSessionStatusProvider.clearActiveParkingCachedIfNeeded(parkingSessionId)
        lastActiveParkingSessionStorage.shownReceiptForSession(parkingSessionId)
    }

    fun hasPremiumAccess(): Boolean {
        return subscriptionStatusProvider.getSubscriptionStatus().hasPremiumAccess()
    }

    /**
     * Extras are null when no amount is given; an amount of 3.5 becomes a one-entry map under
     * parkingSessionSavingAmount. The three savings CTA methods below build their extras the same
     * way.
     */
    fun analyticsOnShowSavingsModal(parkingSessionSavingAmount: Double?) {
        analyticsService.addAction(
            AnalyticsEvent.ShowModal(
                AnalyticsScreenNames.parkingSavings,
                useModelName = false,
                extras = parkingSessionSavingAmount?.let { mapOf("parkingSessionSavingAmount" to it) },
            ),
        )
    }

    fun analyticsOnCloseClickedFromSavings(parkingSessionSavingAmount: Double?) {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.Close(extras = parkingSessionSavingAmount?.let { mapOf("parkingSessionSavingAmount" to it) }),
                AnalyticsScreenNames.parkingSavings,
            ),
        )
    }

    fun analyticsOnShowReceiptFromSavings(parkingSessionSavingAmount: Double?) {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.ShowReceipt(extras = parkingSessionSavingAmount?.let { mapOf("parkingSessionSavingAmount" to it) }),
                AnalyticsScreenNames.parkingSavings,
            ),
        )
    }

    fun analyticsOnViewPremiumPlansFromSavings(parkingSessionSavingAmount: Double?) {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.ViewPlans(extras = parkingSessionSavingAmount?.let { mapOf("parkingSessionSavingAmount" to it) }),
                AnalyticsScreenNames.parkingSavings,
            ),
        )
    }

    /**
     * Always logs the close CTA. An extra NotRatedSession CTA follows only when no rating was
     * chosen on this instance, so closing after tapping a rating sends one event and closing
     * without one sends two.
     */
    fun analyticsOnCloseClicked() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                button = AnalyticsButtonNames.Close(),
                screenName = AnalyticsScreenNames.parkingSessionReceipt,
            ),
        )

        if (ratedSession == null) {
            analyticsService.addAction(
                AnalyticsEvent.CTA(
                    AnalyticsButtonNames.NotRatedSession,
                    AnalyticsScreenNames.parkingSessionReceipt,
                ),
            )
        }
    }

    /**
     * ratedSession is passed as it stands, so it is null when the report comes before any rating.
     */
    fun analyticsOnReportSession() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                button = AnalyticsButtonNames.ReportIssue(ratedSession),
                screenName = AnalyticsScreenNames.parkingSessionReceipt,
            ),
        )
    }

    fun analyticsOnReceiptViewed() {
        analyticsService.addAction(
            AnalyticsEvent.ShowModal(
                AnalyticsScreenNames.parkingSessionReceipt,
                useModelName = false,
            ),
        )
    }

    /**
     * ratedSession is set before anything else, so close and report events sent afterwards see
     * this rating even if the request below has not finished.
     */
    fun handleRateSessionClick(parkingSessionId: String, rateSession: RateParkingSessionType) {
        ratedSession = rateSession
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.RateSession(rate = rateSession),
                AnalyticsScreenNames.parkingSessionReceipt,
            ),
        )

        // Only the first emission is taken, after which the subscription ends; the disposable is
        // handed to disposeOnCleared instead of being kept in a field.
        val disposable = parkingSessionStatusProvider.rateParkingSession(
            parkingSessionId,
            rating = rateSession,
        )
            .toObservable()
            .take(1)
            .subscribe()
        disposable.disposeOnCleared()
    }
}
