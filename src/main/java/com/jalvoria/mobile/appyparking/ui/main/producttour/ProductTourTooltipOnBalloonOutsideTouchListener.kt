/*
 * Decides what a touch outside the tooltip balloon does. A touch outside the anchor's on-screen
 * rect runs the handler, which moves the tour on. A touch inside the anchor is replayed as a
 * synthetic down/up pair on a view chosen by the anchor's id, so the UI under the tooltip still
 * reacts. For the map anchor, touches on either of two buttons run the handler and click that
 * button, while other map touches go to the coordinator root and leave the tour on its step.
 */
package com.jalvoria.mobile.appyparking.ui.main.producttour

import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.isLocationOnScreenRectContains
import com.google.android.material.tabs.TabLayout
import com.skydoves.balloon.OnBalloonOutsideTouchListener

class ProductTourTooltipOnBalloonOutsideTouchListener(
    private val anchor: View,
    private val onOutsideAnchorTouchHandler: () -> Unit
) : OnBalloonOutsideTouchListener {
    override fun onBalloonOutsideTouch(view: View, event: MotionEvent) {
        // Raw coordinates are screen coordinates, matching the on-screen rect test.
        if (anchor.isLocationOnScreenRectContains(event.rawX, event.rawY)) {
            val initialAnchorTouchData = PointF(event.rawX, event.rawY)

            when (anchor.id) {
                // Tab anchors forward the click to the enclosing TabView; if the parent is not a
                // TabView the touch is dropped and the handler is not run.
                R.id.zoneTabView -> {
                    val tabView = anchor.parent as? TabLayout.TabView
                    if (tabView != null) {
                        initialAnchorTouchData.simulateClickOn(tabView, event)
                    }
                }
                R.id.mapView -> {
                    val root = anchor.parent.parent as ViewGroup
                    // The map anchor's grandparent must be the coordinator, or check throws
                    // IllegalStateException.
                    check(root.id == R.id.coordinator)

                    val startSmartParkingModeButton: View =
                        root.findViewById(R.id.startSmartParkingModeButton)
                    val touchedStartSmartParkingModeButton =
                        startSmartParkingModeButton.isLocationOnScreenRectContains(event.rawX, event.rawY)
                    // This button is tested before the location button; the handler runs before
                    // the click, and return skips the remaining checks.
                    if (touchedStartSmartParkingModeButton) {
                        onOutsideAnchorTouchHandler.invoke()
                        initialAnchorTouchData.simulateClickOn(
                            startSmartParkingModeButton,
                            event
                        )
                        return
                    }

                    val currentLocationButton: View =
                        root.findViewById(R.id.currentLocationButton)
                    val touchedCurrentLocationButton =
                        currentLocationButton.isLocationOnScreenRectContains(event.rawX, event.rawY)
                    if (touchedCurrentLocationButton) {
                        onOutsideAnchorTouchHandler.invoke()
                        initialAnchorTouchData.simulateClickOn(
                            currentLocationButton,
                            event
                        )
                    } else {
                        // Neither button was hit, so the touch reaches the root and the tour step
                        // stays.
                        initialAnchorTouchData.simulateClickOn(root, event)
                    }
                }
                else -> {
                    // Other anchors get the click directly without running the handler.
                    initialAnchorTouchData.simulateClickOn(anchor, event)
                }
            }
        } else {
            onOutsideAnchorTouchHandler.invoke()
        }
    }

    private companion object {
        /**
         * Dispatches a down and an up event at this point to the given view.
         */
        private fun PointF.simulateClickOn(
            viewToBeClicked: View,
            event: MotionEvent
        ) {
            // The down event reuses the original touch's down and event times, with meta state 0.
            val downEvent = MotionEvent.obtain(
                event.downTime,
                event.eventTime,
                MotionEvent.ACTION_DOWN,
                x,
                y,
                0
            )
            viewToBeClicked.dispatchTouchEvent(downEvent)
            downEvent.recycle()
            // The up event is stamped 100 ms after both original times; each event is recycled
            // right after dispatch and must not be reused.
            val upEvent = MotionEvent.obtain(
                event.downTime + 100,
                event.eventTime + 100,
                MotionEvent.ACTION_UP,
                x,
                y,
                0
            )
            viewToBeClicked.dispatchTouchEvent(upEvent)
            upEvent.recycle()
        }
    }
}
