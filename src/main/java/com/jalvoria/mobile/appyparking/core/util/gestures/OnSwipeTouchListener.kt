/*
 * Lets a view report swipes: each touch event goes to a gesture detector, whose listener turns
 * qualifying flings into calls on the given swipe listener.
 */
package com.jalvoria.mobile.appyparking.core.util.gestures

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

class OnSwipeTouchListener(ctx: Context, swipeListener: OnSwipeListener) : View.OnTouchListener {

    private val gestureDetector = GestureDetector(ctx, GestureListener(swipeListener))

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }
}
