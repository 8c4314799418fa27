/*
 * Registers and removes activity-transition updates from Google Play services, delivered as
 * broadcasts to ActivityTransitionBroadcastReceiver. The request asks for a single transition,
 * leaving a vehicle. subscribe and unsubscribe only log the task outcome; neither reports success
 * or failure to the caller.
 */
package com.jalvoria.mobile.appyparking.core.activityrecognition

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.ActivityRecognitionClient
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionRequest
import com.google.android.gms.location.DetectedActivity
import com.google.android.gms.tasks.Task
import timber.log.Timber

class ActivityRecognitionSubscriber(val context: Context) {

    private val client: ActivityRecognitionClient = ActivityRecognition.getClient(context)

    fun subscribe() {
        val request: ActivityTransitionRequest = buildTransitionRequest()
        val task: Task<Void> = client.requestActivityTransitionUpdates(
            request,
            getActivityDetectionPendingIntent()
        )

        task.addOnSuccessListener {
            Timber.d("Subscribed to activity updates.")
        }

        task.addOnFailureListener { exception ->
            Timber.w(exception, "Failed to subscribe to activity updates")
        }
    }

    fun unsubscribe() {
        val task: Task<Void> = client.removeActivityTransitionUpdates(
            getActivityDetectionPendingIntent()
        )

        task.addOnSuccessListener {
            Timber.d("Unsubscribed from activity updates.")
        }

        task.addOnFailureListener { exception ->
            Timber.w(exception, "Failed to unsubscribe from activity updates")
        }
    }

    /**
     * subscribe and unsubscribe both build this intent with the same receiver class, action and
     * request code 0, so the PendingIntents match and removal targets the registration that
     * subscribe made.
     */
    private fun getActivityDetectionPendingIntent(): PendingIntent {
        val intent = Intent(context, ActivityTransitionBroadcastReceiver::class.java)

        intent.action = "com.jalvoria.mobile.appyparking.ACTION_REGISTER"

        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent rather than creating a new one; it
        // is mutable so the transition result extras that the receiver reads can be filled in.
        return PendingIntent.getBroadcast(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
    }

    /**
     * The only transition requested, an IN_VEHICLE exit, is the one the receiver's isParkingEvent
     * checks for.
     */
    fun buildTransitionRequest(): ActivityTransitionRequest {
        val detectedTransitions: List<ActivityTransition> = listOf(
            ActivityTransition.Builder()
                .setActivityType(DetectedActivity.IN_VEHICLE)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                .build()
        )

        return ActivityTransitionRequest(detectedTransitions)
    }
}
