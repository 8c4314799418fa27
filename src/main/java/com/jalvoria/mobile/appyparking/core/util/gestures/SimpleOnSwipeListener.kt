package com.jalvoria.mobile.appyparking.core.util.gestures

/**
 * Empty defaults, so subclasses override only the directions they need.
 */
open class SimpleOnSwipeListener : OnSwipeListener {

    override fun onSwipeRight() {
        // no impl
    }


    override fun onSwipeLeft() {
        // no impl
    }


    override fun onSwipeTop() {
        // no impl
    }


    override fun onSwipeBottom() {
        // no impl
    }

}
