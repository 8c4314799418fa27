/*
 * Runs when a button-triggered zoom to bay level ends. Whether the animation finishes or is
 * cancelled, it clears the activity's cameraMoveTriggeredByButtonAction flag and tells the product
 * tour the bay view was reached.
 */
package com.jalvoria.mobile.appyparking.ui.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class ZoomToBayViewLevelAnimatorListener(
    private val activity: MainActivity
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        activity.cameraMoveTriggeredByButtonAction = false
        activity.productTourHandleSwitchedToBayView()
    }

    /**
     * Cancellation is handled the same as completion, so the flag does not stay set after an
     * interrupted zoom.
     */
    override fun onAnimationCancel(animation: Animator) {
        activity.cameraMoveTriggeredByButtonAction = false
        activity.productTourHandleSwitchedToBayView()
    }
}
