package com.jalvoria.mobile.appyparking.core.util

import android.view.View

/**
 * Base class for click listeners that provide debouncing functionality with reset capability.
 * 
 * This class automatically handles click debouncing to prevent rapid double-clicks
 * and provides a method to reset the debounce timer when needed.
 * 
 * Usage:
 * ```kotlin
 * class MyClickListener(private val onClick: () -> Unit) : BaseClickListener() {
 *     override fun onClickAction(v: View) {
 *         onClick()
 *     }
 * }
 * ```
 * 
 * @param clickThresholdMs The minimum time in milliseconds between valid clicks (default: 2000ms)
 */
abstract class BaseClickListener(
    private val clickThresholdMs: Long = CLICK_THRESHOLD_MS
) : View.OnClickListener, DebounceController {

    /**
     * Starting at 0 lets the first click pass, because the current time far exceeds any threshold.
     */
    private var lastClickTimestamp: Long = 0L

    /**
     * Implement this method to handle the actual click action.
     * This method is only called if the click passes the debounce check.
     * 
     * @param v The view that was clicked
     */
    abstract fun onClickAction(v: View)

    override fun onClick(v: View) {
        // This is wall-clock time. If the clock moves backwards the difference goes negative, and
        // clicks are dropped until it passes the last accepted time.
        val currentTime = System.currentTimeMillis()
        
        // If the click is too fast, ignore it
        if (currentTime - lastClickTimestamp < clickThresholdMs) {
            // Ignored clicks do not move the window. With 2000 ms, clicks at t, t+1500 and t+2100
            // accept only t and t+2100.
            return
        }
        
        // Update timestamp and delegate to implementation
        lastClickTimestamp = currentTime
        // The timestamp is stored before the action runs, so a click raised from inside the action
        // is already debounced.
        onClickAction(v)
    }
    
    /**
     * Resets the internal click timestamp to allow immediate clicks.
     */
    override fun resetDebounce() {
        lastClickTimestamp = 0L
    }

    companion object {
        /**
         * Default debounce threshold in milliseconds (2 seconds)
         */
        const val CLICK_THRESHOLD_MS = 2000L
        
        /**
         * Short debounce threshold in milliseconds (300ms) for fast interactions
         */
        const val CLICK_THRESHOLD_300_MS = 300L
    }
}

/**
 * Extension function to easily set up debounced click listeners on any View.
 * 
 * Usage:
 * ```kotlin
 * view.setSafeClickListener { navigateToHelp() }
 * ```
 */
fun View.setSafeClickListener(
    clickThresholdMs: Long = BaseClickListener.CLICK_THRESHOLD_MS,
    action: (View) -> Unit
) {
    // Each call installs a new listener with its own timestamp, replacing the previous one, so
    // debounce state is never shared between views.
    setOnClickListener(SafeClickListener(clickThresholdMs, action))
}
