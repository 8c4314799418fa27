/*
 * Base for popup messages that slide in at the bottom of the current screen. buildMessage stores
 * the type, lets the subclass inflate its view and wraps that view in a PopupWindow. It returns a
 * Runnable that fills, sizes and shows the window and, for a positive duration, schedules its
 * dismissal on the shared handler. Subclasses supply inflateView, populateMessageLayout and
 * contentView. buildMessage must run before isShowing or dismissMessage, since both read the
 * late-initialized window.
 */
package com.jalvoria.mobile.appyparking.core.util.slideMessenger

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.core.view.WindowInsetsCompat
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.ui.BaseActivity
import com.jalvoria.mobile.appyparking.core.util.gestures.OnSwipeTouchListener
import com.jalvoria.mobile.appyparking.core.util.gestures.SimpleOnSwipeListener
import timber.log.Timber

abstract class BaseSlideMessage(
    protected val activity: BaseActivity,
    private val mainHandler: Handler,
    private val onDismiss: (() -> Unit)?
) {

    private lateinit var messageWindow: PopupWindow

    val isShowing: Boolean
        get() = messageWindow.isShowing

    var type: SlideMessageType? = null
        private set

    /**
     * Cancels any pending timed dismissal before closing now, so the timer cannot fire later on
     * this window.
     */
    fun dismissMessage() {
        mainHandler.removeCallbacks(dismissAction)
        dismissAction.run()
    }

    /**
     * Only user-triggered dismissals call onDismiss; the timed path skips it.
     */
    protected fun dismissMessageByUser() {
        dismissMessage()
        onDismiss?.invoke()
    }

    private val dismissAction = Runnable {
        Timber.v("dismissAction is executed")
        messageWindow.dismiss()
    }

    fun buildMessage(
        type: SlideMessageType,
        title: String,
        message: String?,
        duration: Long,
    ): Runnable {
        this.type = type
        // Must come before setupMessageWindow, which reads contentView from the freshly inflated
        // view.
        inflateView()
        setupMessageWindow()
        return Runnable {
            Timber.v("showAction is executed")
            populateMessageLayout(type, title, message)
            measureMessageWindow()
            messageWindow.showAtLocation(rootView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, calculateBottomOffset())
            // A duration of zero or less keeps the message up until it is dismissed.
            if (duration > 0)
                mainHandler.postDelayed(dismissAction, duration)
        }
    }

    protected abstract fun inflateView()

    protected abstract fun populateMessageLayout(type: SlideMessageType, title: String, message: String?)

    protected abstract val contentView: View

    private fun setupMessageWindow() {
        messageWindow = PopupWindow(
            contentView,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
        ).apply {
            isFocusable = false
            isOutsideTouchable = false
            isAttachedInDecor = true
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            animationStyle = R.style.SlideMessageAnimation
            // Swiping down on the popup counts as a user dismissal.
            setTouchInterceptor(OnSwipeTouchListener(activity, object : SimpleOnSwipeListener() {
                override fun onSwipeBottom() {
                    dismissMessageByUser()
                }
            }))
        }
    }

    private fun measureMessageWindow() {
        // Width is the decor width minus a margin on each side, for example 1080 - 2 × 48 = 984
        // px; height is then measured at that exact width.
        val idealWidth = activity.window.decorView.width -
                activity.resources.getDimensionPixelOffset(R.dimen.slide_message_horizontal_margin) * 2
        messageWindow.width = idealWidth
        contentView.measure(
            View.MeasureSpec.makeMeasureSpec(idealWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.UNSPECIFIED
        )
        messageWindow.height = contentView.measuredHeight
    }

    private fun calculateBottomOffset(): Int {
        val rootViewToMeasure = rootView

        // Adds the system bar bottom inset so the message sits above the navigation bar; when no
        // insets are available it uses 0.
        val navigationHeight = rootViewToMeasure.rootWindowInsets?.let {
            val insets = WindowInsetsCompat.toWindowInsetsCompat(it, rootViewToMeasure)
                .getInsets(WindowInsetsCompat.Type.systemBars())
            insets.bottom
        } ?: 0

        return activity.resources.getDimensionPixelOffset(R.dimen.slide_message_vertical_margin) + navigationHeight
    }

    /**
     * Anchors to the last fragment's view, falling back to the first child of the content frame
     * when there are no fragments or that fragment has no view.
     */
    private val rootView: View
        get() {
            val fragmentManager = activity.supportFragmentManager
            return if (fragmentManager.fragments.isNotEmpty())
                fragmentManager.fragments.last().view
                    ?: activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
            else
                activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        }
}
