/*
 * Renders map pin bitmaps for paid parking features and decorates already-rendered pin images with
 * extra badges. For a paid pin, the pin group and selection state read from the feature choose
 * three configurations: a background drawable, an optional icon and the cost text. drawPin then
 * paints them in that order onto a bitmap sized to the background, shrinking the text to fit
 * beside the icon. The add functions take an existing Mapbox Image, copy its raw pixels into a
 * Bitmap and paint an availability count or ending-soon badge onto a canvas. Pin groups outside
 * the four paid groups make the paid-pin path throw RuntimeException.
 */
package com.jalvoria.mobile.appyparking.core.util.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.text.TextPaint

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.CostFormatter
import com.jalvoria.mobile.appyparking.core.util.dimenAsPx
import com.jalvoria.mobile.appyparking.core.util.drawable
import com.jalvoria.mobile.appyparking.domain.model.availability.toBgResIdWithBorder
import com.jalvoria.mobile.appyparking.ui.main.model.PinGroup.DISABLED_CAR_PARKING
import com.jalvoria.mobile.appyparking.ui.main.model.PinGroup.ELECTRIC_PAID_PARKING
import com.jalvoria.mobile.appyparking.ui.main.model.PinGroup.FREE_CAR_PARKING
import com.jalvoria.mobile.appyparking.ui.main.model.PinGroup.PAID_CAR_PARKING
import com.jalvoria.mobile.appyparking.ui.main.model.PinGroup.PAID_PARKING
import com.jalvoria.mobile.appyparking.ui.main.model.PinGroup.TRUNCATED_PAID_PARKING
import com.mapbox.geojson.Feature
import com.mapbox.maps.Image

import java.nio.ByteBuffer
import java.util.Currency

/**
 * Keeps no fields, so each result depends only on the arguments and the app resources resolved
 * through the given context.
 */
object PinDrawUtils {

    /**
     * Each configuration getter reads the pin group from the feature on its own. The background
     * getter runs first, so a feature whose group is not one of the four paid groups throws from
     * there before any drawing starts.
     */
    fun drawPaidPin(context: Context, feature: Feature): Bitmap = drawPin(
        context = context,
        backgroundConfiguration = getBackgroundConfiguration(context, feature),
        iconConfiguration = getIconConfiguration(context, feature),
        costConfiguration = getCostConfiguration(context, feature),
    )

    /**
     * Picks the background drawable, its pixel size and its paddings from a table of selection
     * state by pin group. The top padding is always 0 here. The left, right and bottom paddings
     * later reserve the margins that the icon and text are laid out inside.
     */
    private fun getBackgroundConfiguration(context: Context, feature: Feature) =
        getOriginalPinGroup(feature).let { originalPinGroup ->
            if (feature.isSelectedPin()) {
                when (originalPinGroup) {
                    PAID_CAR_PARKING ->
                        DrawableConfiguration(
                            resId = R.drawable.bg_car_park_paid_selected,
                            width = context.dimenAsPx(R.dimen.selected_car_park_paid_pin_width),
                            height = context.dimenAsPx(R.dimen.selected_car_park_paid_pin_height),
                            paddings = Rect(
                                context.dimenAsPx(R.dimen.selected_car_park_paid_pin_start_padding),
                                0,
                                context.dimenAsPx(R.dimen.selected_car_park_paid_pin_end_padding),
                                context.dimenAsPx(R.dimen.selected_car_park_paid_pin_bottom_padding),
                            ),
                        )

                    ELECTRIC_PAID_PARKING ->
                        DrawableConfiguration(
                            resId = R.drawable.bg_pin_electric_paid_parking_on_street_selected,
                            width = context.dimenAsPx(R.dimen.selected_ev_paid_pin_width),
                            height = context.dimenAsPx(R.dimen.selected_ev_paid_pin_height),
                            paddings = Rect(
                                context.dimenAsPx(R.dimen.selected_ev_paid_pin_start_padding),
                                0,
                                context.dimenAsPx(R.dimen.selected_ev_paid_pin_end_padding),
                                context.dimenAsPx(R.dimen.selected_ev_paid_pin_bottom_padding),
                            ),
                        )

                    PAID_PARKING ->
                        DrawableConfiguration(
                            resId = R.drawable.bg_pin_paid_parking_on_street_selected,
                            width = context.dimenAsPx(R.dimen.selected_paid_pin_width),
                            height = context.dimenAsPx(R.dimen.selected_paid_pin_height),
                            paddings = Rect(
                                context.dimenAsPx(R.dimen.selected_paid_pin_start_padding),
                                0,
                                context.dimenAsPx(R.dimen.selected_paid_pin_end_padding),
                                context.dimenAsPx(R.dimen.selected_ev_paid_pin_bottom_padding),
                            ),
                        )

                    TRUNCATED_PAID_PARKING ->
                        DrawableConfiguration(
                            resId = R.drawable.bg_limited_duration_pin_selected,
                            width = context.dimenAsPx(R.dimen.selected_truncated_paid_pin_width),
                            height = context.dimenAsPx(R.dimen.selected_truncated_paid_pin_height),
                            paddings = Rect(
                                context.dimenAsPx(R.dimen.selected_truncated_paid_pin_start_padding),
                                0,
                                context.dimenAsPx(R.dimen.selected_truncated_paid_pin_end_padding),
                                context.dimenAsPx(R.dimen.selected_ev_paid_pin_bottom_padding),
                            ),
                        )

                    else -> throw RuntimeException("Unexpected data type")
                }
            } else {
                when (originalPinGroup) {
                    PAID_CAR_PARKING ->
                        DrawableConfiguration(
                            resId = R.drawable.bg_car_park_paid_deselected,
                            width = context.dimenAsPx(R.dimen.deselected_car_park_paid_pin_width),
                            height = context.dimenAsPx(R.dimen.deselected_car_park_paid_pin_height),
                            paddings = Rect(
                                context.dimenAsPx(R.dimen.deselected_car_park_paid_pin_start_padding),
                                0,
                                context.dimenAsPx(R.dimen.deselected_car_park_paid_pin_end_padding),
                                context.dimenAsPx(R.dimen.deselected_car_park_paid_pin_bottom_padding),
                            ),
                        )

                    ELECTRIC_PAID_PARKING ->
                        DrawableConfiguration(
                            resId = R.drawable.bg_pin_electric_paid_parking_on_street_deselected,
                            width = context.dimenAsPx(R.dimen.deselected_ev_paid_pin_width),
                            height = context.dimenAsPx(R.dimen.deselected_ev_paid_pin_height),
                            paddings = Rect(
                                context.dimenAsPx(R.dimen.deselected_ev_paid_pin_start_padding),
                                0,
                                context.dimenAsPx(R.dimen.deselected_ev_paid_pin_end_padding),
                                context.dimenAsPx(R.dimen.deselected_ev_paid_pin_bottom_padding),
                            ),
                        )

                    PAID_PARKING ->
                        DrawableConfiguration(
                            resId = R.drawable.ic_on_street_paid_deselected,
                            width = context.dimenAsPx(R.dimen.deselected_paid_pin_width),
                            height = context.dimenAsPx(R.dimen.deselected_paid_pin_height),
                            paddings = Rect(
                                context.dimenAsPx(R.dimen.deselected_paid_pin_start_padding),
                                0,
                                context.dimenAsPx(R.dimen.deselected_paid_pin_end_padding),
                                context.dimenAsPx(R.dimen.deselected_ev_paid_pin_bottom_padding),
                            ),
                        )

                    TRUNCATED_PAID_PARKING ->
                        DrawableConfiguration(
                            resId = R.drawable.ic_on_street_paid_limited_deselected,
                            width = context.dimenAsPx(R.dimen.deselected_truncated_paid_pin_width),
                            height = context.dimenAsPx(R.dimen.deselected_truncated_paid_pin_height),
                            paddings = Rect(
                                context.dimenAsPx(R.dimen.deselected_truncated_paid_pin_start_padding),
                                0,
                                context.dimenAsPx(R.dimen.deselected_truncated_paid_pin_end_padding),
                                context.dimenAsPx(R.dimen.deselected_ev_paid_pin_bottom_padding),
                            ),
                        )

                    else -> throw RuntimeException("Unexpected data type")
                }
            }
        }

    /**
     * Returns null for PAID_PARKING in both selection states. drawPin reads that as "no icon" and
     * centres the cost text instead. Only the right padding (end margin) is non-zero, so it is the
     * gap between the icon and the text.
     */
    private fun getIconConfiguration(context: Context, feature: Feature) =
        getOriginalPinGroup(feature).let { originalPinGroup ->
            if (feature.isSelectedPin()) {
                when (originalPinGroup) {
                    PAID_CAR_PARKING ->
                        DrawableConfiguration(
                            resId = if (!feature.isBarrierlessCarpark) {
                                R.drawable.ic_car_park_selected
                            } else {
                                R.drawable.ic_carpark_barrierless_selected
                            },
                            width = context.dimenAsPx(R.dimen.selected_car_park_paid_icon_width),
                            height = context.dimenAsPx(R.dimen.selected_car_park_paid_icon_height),
                            paddings = Rect(
                                0,
                                0,
                                context.dimenAsPx(R.dimen.selected_car_park_paid_icon_end_margin),
                                0,
                            ),
                        )

                    // Null here makes iconEndX 0 in drawPin, which switches the text to horizontal
                    // centring.
                    PAID_PARKING -> null

                    ELECTRIC_PAID_PARKING ->
                        DrawableConfiguration(
                            resId = R.drawable.ic_on_street_electric_paid_selected,
                            width = context.dimenAsPx(R.dimen.selected_ev_paid_icon_width),
                            height = context.dimenAsPx(R.dimen.selected_ev_paid_icon_height),
                            paddings = Rect(
                                0,
                                0,
                                context.dimenAsPx(R.dimen.selected_ev_paid_icon_end_margin),
                                0,
                            ),
                        )

                    TRUNCATED_PAID_PARKING ->
                        DrawableConfiguration(
                            resId = R.drawable.ic_on_street_limited_duration_selected,
                            width = context.dimenAsPx(R.dimen.selected_truncated_paid_icon_width),
                            height = context.dimenAsPx(R.dimen.selected_truncated_paid_icon_height),
                            paddings = Rect(
                                0,
                                0,
                                context.dimenAsPx(R.dimen.selected_truncated_paid_icon_end_margin),
                                0,
                            ),
                        )

                    else -> throw RuntimeException("Unexpected data type")
                }
            } else {
                when (originalPinGroup) {
                    PAID_CAR_PARKING ->
                        DrawableConfiguration(
                            resId = if (!feature.isBarrierlessCarpark) {
                                R.drawable.ic_car_park_selected
                            } else {
                                R.drawable.ic_carpark_barrierless_selected
                            },
                            width = context.dimenAsPx(R.dimen.deselected_car_park_paid_icon_width),
                            height = context.dimenAsPx(R.dimen.deselected_car_park_paid_icon_height),
                            paddings = Rect(
                                0,
                                0,
                                context.dimenAsPx(R.dimen.deselected_car_park_paid_icon_end_margin),
                                0,
                            ),
                        )

                    PAID_PARKING -> null

                    ELECTRIC_PAID_PARKING ->
                        DrawableConfiguration(
                            resId = R.drawable.ic_on_street_electric_paid_deselected,
                            width = context.dimenAsPx(R.dimen.deselected_ev_paid_icon_width),
                            height = context.dimenAsPx(R.dimen.deselected_ev_paid_icon_height),
                            paddings = Rect(
                                0,
                                0,
                                context.dimenAsPx(R.dimen.deselected_ev_paid_icon_end_margin),
                                0,
                            ),
                        )

                    TRUNCATED_PAID_PARKING ->
                        DrawableConfiguration(
                            resId = R.drawable.ic_on_street_limited_duration_deselected,
                            width = context.dimenAsPx(R.dimen.deselected_truncated_paid_icon_width),
                            height = context.dimenAsPx(R.dimen.deselected_truncated_paid_icon_height),
                            paddings = Rect(
                                0,
                                0,
                                context.dimenAsPx(R.dimen.deselected_truncated_paid_icon_end_margin),
                                0,
                            ),
                        )

                    else -> throw RuntimeException("Unexpected data type")
                }
            }
        }

    /**
     * Runs on the feature so that cost and currency are read from it. The paint's textSize is only
     * the largest size; drawPin may shrink it later, down to minTextSize.
     */
    private fun getCostConfiguration(context: Context, feature: Feature) = feature.run {
        val cost = cost
        // Currency.getInstance throws if the feature's currency code is not a valid ISO 4217 code.
        val currency = Currency.getInstance(currency)
        val originalPinGroup = getOriginalPinGroup(feature)
        TextConfiguration(
            text = CostFormatter.format(
                cost = cost,
                currency = currency,
                separator = "\u200a",
            ),
            paint = TextPaint().apply {
                color = ContextCompat.getColor(context, R.color.pin_text_color)
                style = Paint.Style.FILL
                typeface = ResourcesCompat.getFont(context, R.font.tt_commons_demi_bold)
                // The text size follows the same selection-by-group table as the background. Any
                // other group throws here as well.
                textSize = when {
                    feature.isSelectedPin() -> when (originalPinGroup) {
                        PAID_CAR_PARKING -> {
                            context.dimenAsPx(R.dimen.selected_car_park_paid_text_size)
                        }

                        ELECTRIC_PAID_PARKING ->
                            context.dimenAsPx(R.dimen.selected_ev_paid_text_size)

                        PAID_PARKING -> context.dimenAsPx(R.dimen.selected_paid_text_size)

                        TRUNCATED_PAID_PARKING ->
                            context.dimenAsPx(R.dimen.selected_truncated_paid_text_size)

                        else -> throw RuntimeException("Unexpected data type")
                    }

                    else -> when (originalPinGroup) {
                        PAID_CAR_PARKING -> {
                            context.dimenAsPx(R.dimen.deselected_car_park_paid_text_size)
                        }

                        ELECTRIC_PAID_PARKING ->
                            context.dimenAsPx(R.dimen.deselected_ev_paid_text_size)

                        PAID_PARKING -> context.dimenAsPx(R.dimen.deselected_paid_text_size)

                        TRUNCATED_PAID_PARKING ->
                            context.dimenAsPx(R.dimen.deselected_truncated_paid_text_size)

                        else -> throw RuntimeException("Unexpected data type")
                    }
                }.toFloat()
                isAntiAlias = true
            },
            minTextSize = context.dimenAsPx(R.dimen.pin_min_text_size).toFloat(),
        )
    }

    /**
     * The receiver is the background configuration, so bare width, height, resId and paddings
     * refer to the background, except inside the icon block below. The result is a new ARGB_8888
     * bitmap, with background, icon and text drawn in that order so later layers paint over
     * earlier ones.
     */
    private fun drawPin(
        context: Context,
        backgroundConfiguration: DrawableConfiguration,
        iconConfiguration: DrawableConfiguration?,
        costConfiguration: TextConfiguration,
    ): Bitmap = backgroundConfiguration.run {
        // The canvas is exactly the background size, so anything placed beyond it, such as text
        // that cannot shrink enough, is clipped.
        val bitmap = Bitmap.createBitmap(
            backgroundConfiguration.width,
            backgroundConfiguration.height,
            Bitmap.Config.ARGB_8888,
        )
        val canvas = Canvas(bitmap)

        // Stretches the background drawable over the whole bitmap, whatever its intrinsic size.
        context.drawable(resId).apply {
            setBounds(0, 0, width, height)
            draw(canvas)
        }

        val iconEndX = if (iconConfiguration != null) {
            // Inside this run, width, height, resId and paddings belong to the icon configuration,
            // not the background.
            iconConfiguration.run {
                val drawable = context.resources.getDrawable(resId, null).apply {
                    // The icon starts after both its own left padding and the background's left
                    // padding. For example, 4 + 12 gives left = 16, and with an icon width of 24,
                    // right = 40.
                    val left = paddings.left + backgroundConfiguration.paddings.left
                    val right = left + width
                    // Centres the icon vertically within the background height minus its bottom
                    // padding, using integer division. For example, (100 - 20 - 30) / 2 + 0 = 25,
                    // so the icon spans 25 to 55.
                    val top = (backgroundConfiguration.height -
                            backgroundConfiguration.paddings.bottom -
                            height) /
                            2 +
                            paddings.top
                    val bottom = top + height

                    setBounds(left, top, right, bottom)
                }

                drawable.draw(canvas)

                paddings.left + width + paddings.right
            }
        } else {
            0
        }

        val textBounds = Rect()

        // Measures the text at the configured size so the scale factor below can be worked out.
        costConfiguration.paint.getTextBounds(
            costConfiguration.text,
            0,
            costConfiguration.text.length,
            textBounds,
        )

        // Shrink the text to fit the space left beside the icon, but not below the minimum size
        costConfiguration.paint.apply {
            // Scales the size by available width over measured width. For example, with size 30,
            // background width 200, iconEndX 50 and paddings 10 and 10, 130 px are free; if the
            // text measures 160, the size becomes 30 × 130 / 160 = 24.375. If the text measures
            // 100, 39 is capped back to 30, so the text never grows. A measured width of 0 gives
            // an infinite ratio that coerceIn clamps. coerceIn throws if minTextSize exceeds the
            // configured size.
            textSize = (
                    textSize *
                            (
                                    width -
                                            iconEndX -
                                            backgroundConfiguration.paddings.left -
                                            backgroundConfiguration.paddings.right
                                    ) /
                            textBounds.width()
                    ).coerceIn(costConfiguration.minTextSize, textSize)
        }

        // Measures again because the size may have changed, so both positions below use the final
        // bounds.
        costConfiguration.paint.getTextBounds(
            costConfiguration.text,
            0,
            costConfiguration.text.length,
            textBounds,
        )

        // With no icon the text is centred across the full bitmap width. Otherwise it starts after
        // the icon block plus the background's left padding.
        val textX = if (iconEndX == 0) {
            (width - textBounds.width()) /
                    2
        } else {
            iconEndX + backgroundConfiguration.paddings.left
        }.toFloat()

        // Centres the text box above the bottom padding, then adds its height to get a baseline,
        // because drawText takes the baseline y. For example, height 100, bottom padding 20 and
        // text height 30 give (100 - 20 - 30) / 2 + 30 = 55.
        val textY = ((height - backgroundConfiguration.paddings.bottom - textBounds.height()) / 2 +
                textBounds.height()).toFloat()

        canvas.drawText(costConfiguration.text, textX, textY, costConfiguration.paint)

        bitmap
    }

    /**
     * Returns a bitmap larger than the pin, with the pin in the bottom-left and the availability
     * badge in the top-right. They overlap by the offset chosen for the feature's group and state.
     */
    fun addAvailabilityIcon(
        originalPinImage: Image,
        context: Context,
        feature: Feature,
        isMinimized: Boolean,
    ): Bitmap {
        val availabilityBitmap = drawAvailabilityIcon(context, feature)

        // The x and y of this offset are the overlap, in pixels, between the badge and the pin
        // edges, not a drawing position.
        val availabilityOffset = getAvailabilityOffset(feature, context, isMinimized)

        val pinWidth = originalPinImage.width
        val pinHeight = originalPinImage.height

        // For example, a 100×120 pin, a 40×40 badge and an offset of (20, 15) give a 120×145
        // canvas. The pin is drawn at y = 25 and the badge at x = 80, so they share 20 px
        // horizontally and 15 px vertically.
        val availabilityBoundingWidth =
            pinWidth +
                    availabilityBitmap.width -
                    availabilityOffset.x

        val availabilityBoundingHeight =
            pinHeight +
                    availabilityBitmap.height -
                    availabilityOffset.y

        // The Image bytes are copied as they are into an ARGB_8888 bitmap. The data must therefore
        // already be 4 bytes per pixel in that layout and hold at least width × height × 4 bytes,
        // or copyPixelsFromBuffer throws.
        return Bitmap.createBitmap(
            pinWidth,
            pinHeight,
            Bitmap.Config.ARGB_8888,
        ).also { it.copyPixelsFromBuffer(ByteBuffer.wrap(originalPinImage.data)) }
            .let { pinBitmap ->
                Bitmap.createBitmap(
                    availabilityBoundingWidth,
                    availabilityBoundingHeight,
                    Bitmap.Config.ARGB_8888,
                ).apply {
                    Canvas(this).run {
                        // The pin goes first, so the badge is drawn over it where they overlap.
                        drawBitmap(pinBitmap, 0f, (availabilityBoundingHeight - pinHeight).toFloat(), null)
                        drawBitmap(availabilityBitmap, (availabilityBoundingWidth - availabilityBitmap.width).toFloat(), 0f, null)
                    }
                }
            }
    }

    /**
     * Car park groups get a right padding resource that moves the badge inward. Every other group
     * gets the configuration's default values.
     */
    private fun getBadgeConfigurationForFeature(feature: Feature): EndingSoonBadgeConfiguration {
        val originalPinGroup = getOriginalPinGroup(feature)
        return when (originalPinGroup) {
            // Car park pins get an extra right padding for the badge.
            PAID_CAR_PARKING,
            FREE_CAR_PARKING,
            DISABLED_CAR_PARKING, -> EndingSoonBadgeConfiguration(
                paddingRightResId = R.dimen.end_soon_badge_padding_right_carpark,
            )

            else -> EndingSoonBadgeConfiguration()
        }
    }

    /**
     * Returns a bitmap the same size as the original pin, with the badge drawn over its top area.
     * Any part of the badge that falls outside the pin's bounds is clipped.
     */
    fun addBadgeIcon(
        originalPinImage: Image,
        context: Context,
        feature: Feature,
    ): Bitmap? {
        val badgeFeatureConfiguration =
            getBadgeConfigurationForFeature(feature) ?: return null
        val bitmap = drawIcon(context, badgeFeatureConfiguration)

        val width = originalPinImage.width
        val height = originalPinImage.height

        // The copied pin is drawn onto a second bitmap of equal size, so the badge is composited
        // onto a fresh bitmap rather than onto the copy itself.
        return Bitmap.createBitmap(
            originalPinImage.width,
            originalPinImage.height,
            Bitmap.Config.ARGB_8888,
        ).also { it.copyPixelsFromBuffer(ByteBuffer.wrap(originalPinImage.data)) }
            .let { pinBitmap ->
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
                    Canvas(this).run {
                        drawBitmap(pinBitmap, 0f, 0f, null)
                        // The horizontal position comes from align. LEFT uses the left padding or
                        // 0. RIGHT right-aligns the badge and then moves it left by the right
                        // padding. For example, a pin 100 wide, a badge 24 wide and a padding of 6
                        // give x = 70.
                        val startX = when (badgeFeatureConfiguration.align) {
                            Paint.Align.LEFT ->
                                badgeFeatureConfiguration.paddingLeftResId
                                    ?.let { context.dimenAsPx(it).toFloat() }
                                    ?: 0f

                            Paint.Align.RIGHT -> {
                                val defaultRightX = width - bitmap.width
                                val paddingRight = badgeFeatureConfiguration.paddingRightResId
                                    ?.let { context.dimenAsPx(it) }
                                    ?: 0

                                (defaultRightX - paddingRight).toFloat()
                            }

                            Paint.Align.CENTER -> {
                                // error throws IllegalStateException, so a configuration with
                                // CENTER align fails when drawn.
                                error("Align Center is not supported")
                            }
                        }
                        // The badge sits at the top of the pin, pushed down only when a top
                        // padding resource is set.
                        val startY = badgeFeatureConfiguration.paddingTopResId
                            ?.let { context.dimenAsPx(it).toFloat() }
                            ?: 0f

                        drawBitmap(bitmap, startX, startY, null)
                    }
                }
            }
    }

    /**
     * heightInt and widthInt are resolved through dimenAsPx. The badge drawable is stretched to
     * fill a bitmap of exactly that size.
     */
    private fun drawIcon(
        context: Context,
        badgeIconConfiguration: EndingSoonBadgeConfiguration,
    ): Bitmap = badgeIconConfiguration.run {
        val height = context.dimenAsPx(heightInt)
        val width = context.dimenAsPx(widthInt)

        val bitmap = Bitmap.createBitmap(
            width,
            height,
            Bitmap.Config.ARGB_8888,
        )
        val canvas = Canvas(bitmap)

        context.drawable(resId).apply {
            setBounds(0, 0, width, height)
            draw(canvas)
        }

        bitmap
    }

    /**
     * Builds a pill or square badge showing the availability count. The height is fixed, and the
     * width grows only when the count text needs more room.
     */
    private fun drawAvailabilityIcon(context: Context, feature: Feature): Bitmap {
        val paint = TextPaint().apply {
            color = ContextCompat.getColor(context, R.color.pin_availability_text_color)
            style = Paint.Style.FILL
            typeface = ResourcesCompat.getFont(context, R.font.tt_commons_demi_bold)
            textSize = context.dimenAsPx(R.dimen.pin_availability_text_size).toFloat()
            isAntiAlias = true
        }

        // The count is drawn as its decimal string. The state only selects the background
        // drawable.
        val availabilityData = feature.getAvailabilityData()
        val text = availabilityData.count.toString()
        val textBounds = Rect()
        paint.getTextBounds(text, 0, text.length, textBounds)

        val fixedBitmapExtent = context.dimenAsPx(R.dimen.pin_availability_icon_size)
        val textBitmapExtent =
            2 * context.dimenAsPx(R.dimen.pin_availability_horizontal_padding) + textBounds.width()
        // The width is the larger of the fixed size and the text plus padding on both sides. For
        // example, with size 40 and padding 8, text 30 wide gives 46, while text 10 wide gives 26,
        // which is raised to 40.
        val extentedBitmapWidth = textBitmapExtent.coerceAtLeast(fixedBitmapExtent)

        return Bitmap.createBitmap(
            extentedBitmapWidth,
            fixedBitmapExtent,
            Bitmap.Config.ARGB_8888,
        ).apply {
            Canvas(this).run {
                // The background is stretched to the widened bitmap, so a long count gives a wider
                // badge instead of overflowing text.
                context.drawable(availabilityData.state.toBgResIdWithBorder())
                    .apply {
                        setBounds(0, 0, extentedBitmapWidth, fixedBitmapExtent)
                        draw(this@run)
                    }

                // Centres the text horizontally and uses the same centre-plus-height baseline rule
                // as drawPin, with integer division before the conversion to float.
                drawText(
                    text,
                    ((extentedBitmapWidth - textBounds.width()) / 2).toFloat(),
                    ((fixedBitmapExtent - textBounds.height()) / 2 + textBounds.height()).toFloat(),
                    paint,
                )
            }
        }
    }

    /**
     * Chooses one of four overlap offsets from selection state and whether the feature is free or
     * in an active session. Car park groups also count isMinimized, and they read from a separate
     * set of dimension resources.
     */
    private fun getAvailabilityOffset(
        feature: Feature,
        context: Context,
        isMinimized: Boolean,
    ): Point {
        val isSelected = feature.isSelectedPin()
        val isFree = feature.isFreeParking
        val isActiveParking = feature.isActiveParkingSession

        val originalPinGroup = getOriginalPinGroup(feature)

        return when (originalPinGroup) {
            // For car parks, being minimized uses the same offsets as being free or in an active
            // session. For example, a selected paid car park that is minimized takes the first
            // branch.
            PAID_CAR_PARKING,
            FREE_CAR_PARKING,
            DISABLED_CAR_PARKING, -> {
                when {
                    isSelected && (isFree || isActiveParking || isMinimized) -> {
                        Point(
                            context.dimenAsPx(R.dimen.pin_availability_free_car_park_selected_start_offset),
                            context.dimenAsPx(R.dimen.pin_availability_free_car_park_selected_bottom_offset),
                        )
                    }

                    !isSelected && (isFree || isActiveParking || isMinimized) -> {
                        Point(
                            context.dimenAsPx(R.dimen.pin_availability_free_car_park_deselected_start_offset),
                            context.dimenAsPx(R.dimen.pin_availability_free_car_park_deselected_bottom_offset),
                        )
                    }

                    // Reached only when the pin is selected and none of free, active session or
                    // minimized holds, so this is the selected paid offset.
                    isSelected && !isFree -> {
                        Point(
                            context.dimenAsPx(R.dimen.pin_availability_paid_car_park_selected_start_offset),
                            context.dimenAsPx(R.dimen.pin_availability_paid_car_park_selected_bottom_offset),
                        )
                    }

                    else -> {
                        // Reached for a pin that is not selected and neither free, in an active
                        // session nor minimized.
                        Point(
                            context.dimenAsPx(R.dimen.pin_availability_paid_car_park_deselected_start_offset),
                            context.dimenAsPx(R.dimen.pin_availability_paid_car_park_deselected_bottom_offset),
                        )
                    }
                }
            }

            else -> {
                // Non-car-park groups ignore isMinimized, so a minimized paid on-street pin still
                // gets a paid offset.
                when {
                    isSelected && (isFree || isActiveParking) -> {
                        Point(
                            context.dimenAsPx(R.dimen.pin_availability_free_selected_start_offset),
                            context.dimenAsPx(R.dimen.pin_availability_free_selected_bottom_offset),
                        )
                    }

                    !isSelected && (isFree || isActiveParking) -> {
                        Point(
                            context.dimenAsPx(R.dimen.pin_availability_free_deselected_start_offset),
                            context.dimenAsPx(R.dimen.pin_availability_free_deselected_bottom_offset),
                        )
                    }

                    // Reached only when the pin is selected and neither free nor in an active
                    // session.
                    isSelected && !isFree -> {
                        Point(
                            context.dimenAsPx(R.dimen.pin_availability_paid_selected_start_offset),
                            context.dimenAsPx(R.dimen.pin_availability_paid_selected_bottom_offset),
                        )
                    }

                    else -> {
                        Point(
                            context.dimenAsPx(R.dimen.pin_availability_paid_deselected_start_offset),
                            context.dimenAsPx(R.dimen.pin_availability_paid_deselected_bottom_offset),
                        )
                    }
                }
            }
        }
    }
}
