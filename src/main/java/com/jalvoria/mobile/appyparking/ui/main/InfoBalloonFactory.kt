/*
 * Builds a tooltip balloon anchored to an info icon. Each invoke creates a new Balloon from the
 * icon's context, with the given text and styling taken from dimension, font and color resources.
 * Because the class is a `() -> Balloon`, a caller can keep it and build the balloon only when
 * needed. When the balloon closes, the icon's image is set back to ic_parking_info.
 */
package com.jalvoria.mobile.appyparking.ui.main

import android.view.Gravity
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.jalvoria.mobile.appyparking.R
import com.skydoves.balloon.ArrowPositionRules
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation

private class InfoBalloonFactory(
    private val view: ImageView,
    private val tooltipText: String
) : () -> Balloon {
    override fun invoke() =
        Balloon.Builder(view.context).apply {
            balloonAnimation = BalloonAnimation.OVERSHOOT
            text = tooltipText
            // Corner radius and elevation use getDimension, which gives float pixels. Paddings,
            // margin and arrow size use getDimensionPixelOffset, which truncates to whole pixels.
            cornerRadius = view.resources.getDimension(R.dimen.info_balloon_corner_radius)
            textTypefaceObject = ResourcesCompat.getFont(view.context, R.font.tt_commons_medium)
            textSize = 14F
            textGravity = Gravity.START
            paddingBottom =
                view.resources.getDimensionPixelOffset(R.dimen.info_balloon_vertical_padding)
            paddingTop =
                view.resources.getDimensionPixelOffset(R.dimen.info_balloon_vertical_padding)
            paddingLeft =
                view.resources.getDimensionPixelOffset(R.dimen.info_balloon_side_padding)
            paddingRight =
                view.resources.getDimensionPixelOffset(R.dimen.info_balloon_side_padding)
            elevation =
                view.resources.getDimension(R.dimen.info_balloon_elevation)
            marginRight =
                view.resources.getDimensionPixelOffset(R.dimen.info_balloon_side_margin)
            textColor = ContextCompat.getColor(view.context, R.color.almost_black)
            backgroundColor = ContextCompat.getColor(view.context, R.color.white)
            arrowPositionRules = ArrowPositionRules.ALIGN_ANCHOR
            arrowSize = view.resources.getDimensionPixelOffset(R.dimen.info_balloon_arrow_size)
            // The arrow takes the balloon's white background color instead of a color of its own.
            setArrowColorMatchBalloon(true)
            // wrap content
            width = Int.MIN_VALUE
            balloonHighlightAnimationStartDelay = 0L
            // The anchor icon gets its default image back whenever the balloon is dismissed,
            // whatever dismissed it.
            setOnBalloonDismissListener {
                view.setImageResource(R.drawable.ic_parking_info)
            }
        }.build()
}
