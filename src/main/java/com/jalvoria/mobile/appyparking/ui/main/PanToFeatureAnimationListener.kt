/*
 * Animator listener that clears the activity's cameraMoveTriggeredBySelectPin flag when a pan
 * animation ends or is cancelled, and it does not set that flag on start.
 */
package com.jalvoria.mobile.appyparking.ui.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

internal class PanToFeatureAnimationListener constructor(private val activity: MainActivity) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        activity.cameraMoveTriggeredBySelectPin = false
    }

    override fun onAnimationCancel(animation: Animator) {
        activity.cameraMoveTriggeredBySelectPin = false
    }
}
