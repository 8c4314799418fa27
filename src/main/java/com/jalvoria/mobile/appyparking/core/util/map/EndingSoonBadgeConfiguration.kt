/*
 * Describes a badge by resource ids: icon drawable, width and height dimensions (both defaulting
 * to one shared dimension), optional padding dimensions, and alignment, which defaults to RIGHT.
 */
package com.jalvoria.mobile.appyparking.core.util.map

import android.graphics.Paint
import com.jalvoria.mobile.appyparking.R

data class EndingSoonBadgeConfiguration(
    val resId: Int = R.drawable.ic_active_session_warning_icon,
    val widthInt: Int = R.dimen.end_soon_badge_width,
    val heightInt: Int = R.dimen.end_soon_badge_width,
    val paddingRightResId: Int? = null,
    val paddingLeftResId: Int? = null,
    val paddingTopResId: Int? = null,
    val paddingBottomResId: Int? = null,
    val align: Paint.Align = Paint.Align.RIGHT
)
