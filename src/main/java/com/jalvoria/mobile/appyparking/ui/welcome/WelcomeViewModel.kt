/*
 * Logs the Welcome screen's button taps as CTA analytics events, one method per button, each
 * tagged with the welcome screen name.
 */
package com.jalvoria.mobile.appyparking.ui.welcome

import com.jalvoria.mobile.appyparking.analytics.AnalyticsButtonNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsScreenNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.BaseViewModel

class WelcomeViewModel(
    private val analyticsService: AnalyticsService
) : BaseViewModel() {

    /**
     * Only records the event; navigation is done by the caller.
     */
    fun analyticAlreadyHaveAccountClicked() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                button = AnalyticsButtonNames.AlreadyHaveAccount,
                screenName = AnalyticsScreenNames.welcome
            )
        )
    }

    fun analyticNewAccountClicked() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                button = AnalyticsButtonNames.NewAccount,
                screenName = AnalyticsScreenNames.welcome
            )
        )
    }
}
