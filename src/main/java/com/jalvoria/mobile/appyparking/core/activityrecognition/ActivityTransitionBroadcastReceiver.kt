/*
 * Handles activity-transition broadcasts: when a broadcast carries a result with a vehicle-exit
 * event, it records a ParkingEvent with the analytics service and flushes it, unless the app has
 * been in the background for an hour or more. Both dependencies come from Koin, with
 * SharedPreferences under the default_shared_preferences qualifier.
 */
package com.jalvoria.mobile.appyparking.core.activityrecognition

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import com.jalvoria.mobile.appyparking.App
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.DetectedActivity
import org.joda.time.DateTime
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named
import timber.log.Timber

class ActivityTransitionBroadcastReceiver : BroadcastReceiver(), KoinComponent {

    val analyticsService by inject<AnalyticsService>()

    val sharedPreferences by inject<SharedPreferences>(
        qualifier = named("default_shared_preferences")
    )

    override fun onReceive(context: Context, intent: Intent) {
        Timber.d("Received Activity Recognition broadcast")

        // Broadcasts without a transition result are ignored.
        if (ActivityTransitionResult.hasResult(intent)) {
            Timber.d("Received Activity Recognition broadcast with result")

            val result: ActivityTransitionResult? = ActivityTransitionResult.extractResult(intent)

            for (event: ActivityTransitionEvent in result!!.transitionEvents) {
                if (isParkingEvent(event)) {
                    if (shouldLogParkedEvent()) {
                        Timber.d("Logging parking event.")

                        analyticsService.addAction(AnalyticsEvent.ParkingEvent)
                        analyticsService.flush()
                    }

                    // Stops at the first parking event, so one broadcast logs at most one
                    // ParkingEvent even if it holds several.
                    break
                }
            }
        }
    }


    /**
     * We log the parked event if the app is in foreground or it was backgrounded
     * less than 1 hour ago.
     */
    private fun shouldLogParkedEvent(): Boolean {
        if (App.isInForeground()) {
            return true
        }

        // A missing APP_BACKGROUNDED_TIME value leaves no background time to compare against, so
        // the event is not logged.
        val backgroundedTimeIsoString: String? = sharedPreferences.getString(
            "APP_BACKGROUNDED_TIME",
            null
        )

        if (backgroundedTimeIsoString != null) {
            val backgroundedTime: DateTime = DateTime.parse(backgroundedTimeIsoString)
            // True while now is still inside the hour after backgrounding. If the app was
            // backgrounded at 10:00, now 10:30 is before 11:00 and the event is logged; at 11:05
            // it is not.
            val hasLastParkedTimeExpired: Boolean = DateTime.now().isBefore(backgroundedTime.plusHours(1))

            if (hasLastParkedTimeExpired) {
                return true
            }
        }

        return false
    }

    private fun isParkingEvent(transition: ActivityTransitionEvent): Boolean {
        // Both fields must match: an IN_VEHICLE enter, or an exit from any other activity, is not
        // counted.
        return transition.activityType == DetectedActivity.IN_VEHICLE
                && transition.transitionType == ActivityTransition.ACTIVITY_TRANSITION_EXIT
    }
}
