/*
 * Callbacks for the four swipe directions that a swipe detector reports.
 */
package com.jalvoria.mobile.appyparking.core.util.gestures

interface OnSwipeListener {

    fun onSwipeRight()

    fun onSwipeLeft()

    fun onSwipeTop()

    fun onSwipeBottom()

}
