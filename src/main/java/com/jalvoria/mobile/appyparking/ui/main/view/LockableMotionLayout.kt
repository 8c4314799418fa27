/*
 * Checks motionEnabled at two points. Nested scrolls are refused at their start, and ACTION_DOWN
 * is neither intercepted nor handled while it is false. Every later event of a gesture goes
 * straight to MotionLayout.
 */
package com.jalvoria.mobile.appyparking.ui.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.motion.widget.MotionLayout

// MotionLayout whose swipe and nested-scroll transitions can be switched off
class LockableMotionLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MotionLayout(context, attrs, defStyleAttr) {
    var motionEnabled = true

    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean {
        return motionEnabled && super.onStartNestedScroll(child, target, axes, type)
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return when (event.action) {
            MotionEvent.ACTION_DOWN ->
               if (!motionEnabled) false else super.onInterceptTouchEvent(event)
            else -> super.onInterceptTouchEvent(event)
        }
    }

    /**
     * Returning false on ACTION_DOWN means Android sends no further events of that gesture to this
     * view.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (!motionEnabled) false else super.onTouchEvent(event)
            }
            else -> super.onTouchEvent(event)
        }
    }
}
