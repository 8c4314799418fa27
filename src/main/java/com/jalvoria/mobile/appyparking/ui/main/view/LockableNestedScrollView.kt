/*
 * While scrollEnabled is false, no event is intercepted and ACTION_DOWN is declined in
 * onTouchEvent, so the rest of that gesture skips this view and touches reach its children.
 */
package com.jalvoria.mobile.appyparking.ui.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

// NestedScrollView whose scrolling can be switched off
class LockableNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {
    var scrollEnabled = true

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return if (ev.action == MotionEvent.ACTION_DOWN) {
            scrollEnabled && super.onTouchEvent(ev)
        } else super.onTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return scrollEnabled && super.onInterceptTouchEvent(ev)
    }
}
