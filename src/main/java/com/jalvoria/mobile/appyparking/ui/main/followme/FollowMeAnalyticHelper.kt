/*
 * Sends follow-me button events to the analytics service, one CTA action per call, each pairing a
 * button name with a screen name. Start, Stop and Exit are tagged with the follow-me screen, while
 * the start and stop confirmation modals each get their own screen name for their Yes, No and
 * Close buttons.
 */
package com.jalvoria.mobile.appyparking.ui.main.followme

import com.jalvoria.mobile.appyparking.analytics.AnalyticsButtonNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsScreenNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService

/**
 * Holds no state of its own; each method builds a new event and hands it straight to addAction.
 */
class FollowMeAnalyticHelper(private val analyticsService: AnalyticsService) {

    fun onStart() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.Start,
                AnalyticsScreenNames.followMe
            )
        )
    }

    fun onStop() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.Stop,
                AnalyticsScreenNames.followMe
            )
        )
    }

    fun onExit() {
        analyticsService.addAction(
                AnalyticsEvent.CTA(
                        AnalyticsButtonNames.Exit,
                        AnalyticsScreenNames.followMe
                )
        )
    }

    /**
     * Yes and No carry the dontShowAgain flag chosen in the modal, so the event records whether
     * the confirmation was opted out of; Close carries no flag.
     */
    fun onStartModalYesButtonClicked(dontShowAgain: Boolean) {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.Yes(dontShowAgain),
                AnalyticsScreenNames.modalStartFollowMe
            )
        )
    }

    fun onStartModalNoButtonClicked(dontShowAgain: Boolean) {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.No(dontShowAgain),
                AnalyticsScreenNames.modalStartFollowMe
            )
        )
    }

    fun onStartModalCloseButtonClicked() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.Close(),
                AnalyticsScreenNames.modalStartFollowMe
            )
        )
    }

    /**
     * Same three events as the start modal, differing only in the modalStopFollowMe screen name.
     */
    fun onStopModalYesButtonClicked(dontShowAgain: Boolean) {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.Yes(dontShowAgain),
                AnalyticsScreenNames.modalStopFollowMe
            )
        )
    }

    fun onStopModalNoButtonClicked(dontShowAgain: Boolean) {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.No(dontShowAgain),
                AnalyticsScreenNames.modalStopFollowMe
            )
        )
    }

    fun onStopModalCloseButtonClicked() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.Close(),
                AnalyticsScreenNames.modalStopFollowMe
            )
        )
    }

}
