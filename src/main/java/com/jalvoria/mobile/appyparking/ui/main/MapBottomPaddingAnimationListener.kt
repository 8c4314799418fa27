/*
 * Animator listener that marks a camera animation as button-driven by setting
 * cameraMoveTriggeredByButtonAction on start and clearing it when the animation ends.
 */
package com.jalvoria.mobile.appyparking.ui.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

internal class MapBottomPaddingAnimationListener constructor(private val activity: MainActivity) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        activity.cameraMoveTriggeredByButtonAction = false
    }

    /**
     * Cancel also clears the flag, so a cancelled animation does not leave the flag set.
     */
    override fun onAnimationCancel(animation: Animator) {
        activity.cameraMoveTriggeredByButtonAction = false
    }

    override fun onAnimationStart(animation: Animator) {
        activity.cameraMoveTriggeredByButtonAction = true
    }
}
