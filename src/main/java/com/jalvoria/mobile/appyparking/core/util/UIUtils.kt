/*
 * Helpers for screen measurement, system-bar insets and activity window styling. The screen height
 * and insets come from window metrics on API 30 and later and from the decor view's root insets
 * before that. fetchScreenHeightWhenReady defers getScreenHeight until the first layout pass, when
 * the older path has insets to read. The Activity extensions set up edge-to-edge margins and an
 * optional circular reveal on launch.
 */
package com.jalvoria.mobile.appyparking.core.util

import android.app.Activity
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowInsets
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.viewbinding.ViewBinding
import com.jalvoria.mobile.appyparking.R

object UIUtils {
    /**
     * Scales by the display density, so 16dp at density 2.0 gives 32px.
     */
    fun dpToPx(dp: Float, resources: Resources): Float = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        resources.displayMetrics
    )

    /**
     * Both branches subtract top and bottom system-bar insets when asked. For example, bounds of
     * 2400 with a top inset of 80 and a bottom inset of 48 give 2272. The older branch reads the
     * decor view, so it depends on the view already being attached and laid out.
     */
    @Suppress("deprecation")
    fun getScreenHeight(
        activity: Activity,
        excludeSystemBar: Boolean = true,
    ): Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val windowMetrics = activity.windowManager.currentWindowMetrics
        val insets = windowMetrics.windowInsets
            .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
        windowMetrics.bounds.height() - if (excludeSystemBar) insets.bottom + insets.top else 0
    } else {
        val view = activity.window.decorView
        val insets = WindowInsetsCompat.toWindowInsetsCompat(view.rootWindowInsets, view)
            .getInsets(WindowInsetsCompat.Type.systemBars())
        activity.window.decorView.height - if (excludeSystemBar) insets.bottom + insets.top else 0
    }

    /**
     * The newer branch copies the platform insets into androidx Insets so both branches return the
     * same type.
     */
    @Suppress("deprecation")
    fun getScreenInsets(
        activity: Activity,
    ): Insets = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val windowMetrics = activity.windowManager.currentWindowMetrics
        val insets = windowMetrics.windowInsets
            .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
        Insets.of(insets.left, insets.top, insets.right, insets.bottom)
    } else {
        val view = activity.window.decorView
        WindowInsetsCompat.toWindowInsetsCompat(view.rootWindowInsets, view)
            .getInsets(WindowInsetsCompat.Type.systemBars())
    }

    fun fetchScreenHeightWhenReady(activity: Activity, onFetchAction: (screenHeight: Int) -> Unit) {
        activity.window.decorView.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removing the listener first makes the callback run only once, on the first
                    // global layout.
                    activity.window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    onFetchAction(getScreenHeight(activity))
                }
            }
        )
    }

    /**
     * Keeps the RGB channels and replaces alpha, which should be 0 to 255. For example, 0xFF112233
     * with alpha 128 becomes 0x80112233.
     */
    fun colorWithAlpha(sourceColor: Int, alpha: Int): Int = Color.argb(
        alpha,
        Color.red(sourceColor),
        Color.green(sourceColor),
        Color.blue(sourceColor)
    )

    /**
     * Sums the natural heights of the visible views found under root. An empty list gives 0. A
     * missing id throws NullPointerException because of the non-null assertion.
     */
    fun getTotalMeasuredHeight(root: View, ids: List<Int>): Int {
        var totalHeight: Int = 0
        ids.forEach { id ->
            val view = root.findViewById<View>(id)!!
            if (view.visibility == View.VISIBLE) {
                // UNSPECIFIED lets each view report its full content height, ignoring parent
                // constraints. Views that are invisible or gone add nothing.
                view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                totalHeight += view.measuredHeight
            }
        }
        return totalHeight
    }

    fun getTotalMeasuredHeight(vararg views: View): Int {
        var totalHeight: Int = 0
        views.forEach { view ->
            if (view.visibility == View.VISIBLE) {
                view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                totalHeight += view.measuredHeight
            }
        }
        return totalHeight
    }

    /**
     * Draws the content behind the system bars, then pushes topView below the status bar and
     * bottomView above the keyboard or navigation bar. Both views must use MarginLayoutParams or
     * the cast throws.
     */
    fun Activity.applyDecorFitsSystemWindows(
        root: View,
        topView: View? = null,
        bottomView: View? = null,
    ) {
        WindowCompat.setDecorFitsSystemWindows(this.window, false)
        ViewCompat.setOnApplyWindowInsetsListener(root) { _, windowInsets ->
            val insetsTop = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            topView?.let { view ->
                val marginParams = view.layoutParams as ViewGroup.MarginLayoutParams
                // A zero status-bar inset leaves the existing top margin in place instead of
                // clearing it.
                if (insetsTop != 0) {
                    marginParams.topMargin = insetsTop
                }
                view.layoutParams = marginParams
            }

            // When the keyboard is showing, its inset takes priority, so bottomView sits above it
            // rather than above the navigation bar.
            val insetsBottom =
                if (windowInsets.isVisible(WindowInsetsCompat.Type.ime())) {
                    windowInsets.getInsets(WindowInsetsCompat.Type.ime())
                } else {
                    windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                }.bottom
            bottomView?.let { view ->
                val marginParams = view.layoutParams as ViewGroup.MarginLayoutParams
                marginParams.bottomMargin = insetsBottom
                view.layoutParams = marginParams
            }

            // Consuming the insets stops them from reaching child views.
            return@setOnApplyWindowInsetsListener WindowInsetsCompat.CONSUMED
        }
    }

    fun Activity.applyCircularRevealIfNeeded(
        savedInstanceState: Bundle?,
        binding: ViewBinding,
        finalNavColor: Int,
        updateStatusBar: Boolean = false,
        doOnEnd: (() -> Unit)? = null,
    ) {
        // The reveal runs only on a fresh launch that requested it, not when the activity is
        // restored from saved state. The bars take the splash end color until the animation
        // finishes and then switch to finalNavColor. doOnEnd runs on both paths.
        if (savedInstanceState == null && intent.getBooleanExtra("animate_transition", false)) {
            window.navigationBarColor = getColor(R.color.splash_screen_bg_end_color)
            if (updateStatusBar) window.statusBarColor = getColor(R.color.splash_screen_bg_end_color)
            CircularRevealAnimation.revealView(binding.root) {
                window.navigationBarColor = getColor(finalNavColor)
                if (updateStatusBar) window.statusBarColor = getColor(finalNavColor)
                doOnEnd?.invoke()
            }
        } else {
            doOnEnd?.invoke()
        }
    }
}
