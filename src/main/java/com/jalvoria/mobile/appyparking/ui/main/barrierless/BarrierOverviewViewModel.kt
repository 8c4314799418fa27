/*
 * Records analytics for the barrier overview buttons and decides where the confirm button leads.
 * proceed logs the confirm action first, then branches on the authentication state. The router is
 * passed in on each call rather than stored, so the view model keeps no reference to the activity.
 */
package com.jalvoria.mobile.appyparking.ui.main.barrierless

import androidx.lifecycle.ViewModel
import com.jalvoria.mobile.appyparking.analytics.AnalyticsButtonNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsScreenNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.domain.usecase.AuthenticationUseCase

class BarrierOverviewViewModel(
    private val analyticsService: AnalyticsService,
    private val authenticationUseCase: AuthenticationUseCase
) : ViewModel() {

    /**
     * Called only from proceed, so every confirm is logged whichever branch follows.
     */
    private fun analyticsClickConfirm() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                button = AnalyticsButtonNames.Confirm,
                screenName = AnalyticsScreenNames.barrierOverviewScreen
            )
        )
    }

    fun analyticsClickCancel() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                button = AnalyticsButtonNames.Cancel,
                screenName = AnalyticsScreenNames.barrierOverviewScreen
            )
        )
    }

    /**
     * If isAuthenticated returns true, the host shows check details. If it returns false, it opens
     * the authentication activity instead.
     */
    fun proceed(router: BarrierlessControlFlow) {
        analyticsClickConfirm()
        if (authenticationUseCase.isAuthenticated()) {
            router.openCheckDetails()
        } else {
            router.openAuthenticationScreen()
        }
    }
}
