/*
 * Turns fling gestures into four-direction swipe callbacks on the given listener. The axis with
 * the larger travel decides the direction. A swipe fires only when both the travel and the fling
 * speed on that axis exceed 100. Every fling is reported as consumed, even when no swipe fires.
 */
package com.jalvoria.mobile.appyparking.core.util.gestures

import android.view.GestureDetector
import android.view.MotionEvent
import kotlin.math.abs

class GestureListener(private val swipeListener: OnSwipeListener) : GestureDetector.SimpleOnGestureListener() {

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        // A fling without a start event cannot be measured, so no swipe fires for it.
        if (e1 == null) return true
        val diffY = e2.y - e1.y
        val diffX = e2.x - e1.x
        // Example: dx -150, dy 40 and velocityX -300 take the horizontal branch and call
        // onSwipeLeft.
        if (abs(diffX) > abs(diffY)) {
            if (abs(diffX) > SWIPE_THRESHOLD && abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                if (diffX > 0) {
                    swipeListener.onSwipeRight()
                } else {
                    swipeListener.onSwipeLeft()
                }
            }
        } else {
            if (abs(diffY) > SWIPE_THRESHOLD && abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                if (diffY > 0) {
                    swipeListener.onSwipeBottom()
                } else {
                    swipeListener.onSwipeTop()
                }
            }
        }
        return true
    }

    companion object {
        private const val SWIPE_THRESHOLD = 100
        private const val SWIPE_VELOCITY_THRESHOLD = 100
    }
}
