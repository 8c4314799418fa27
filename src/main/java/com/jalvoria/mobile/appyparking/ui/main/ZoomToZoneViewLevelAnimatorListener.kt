/*
 * Clears the activity's cameraMoveTriggeredByButtonAction flag when a zoom to zone level ends or
 * is cancelled. Unlike the bay-level listener, it does not notify the product tour.
 */
package com.jalvoria.mobile.appyparking.ui.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class ZoomToZoneViewLevelAnimatorListener(
  private val activity: MainActivity
): AnimatorListenerAdapter() {

  override fun onAnimationEnd(animation: Animator) {
    activity.cameraMoveTriggeredByButtonAction = false
  }

  override fun onAnimationCancel(animation: Animator) {
    activity.cameraMoveTriggeredByButtonAction = false
  }
}
