/*
 * Builds the Mapbox style expressions and camera and screen helpers for the parking map. Icon
 * offsets come from dimension resources, so each pin is lifted by half its height. Zoom-driven
 * step and interpolate expressions pick icons, sizes and opacities from feature properties such as
 * "icon-id", "parking_allowed", "over-max-walking-distance" and "is-selected-zone". The MapboxMap
 * extensions set zoom bounds and the camera, and the View and ScreenCoordinate extensions support
 * hit tests in screen space. Each function builds a new expression per call, and those taking a
 * Context read resources at that moment.
 */
package com.jalvoria.mobile.appyparking.core.util.map

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import com.jalvoria.mobile.appyparking.ClusterConstants
import com.jalvoria.mobile.appyparking.DEFAULT_BEARING
import com.jalvoria.mobile.appyparking.DEFAULT_LOCATION
import com.jalvoria.mobile.appyparking.OpacityLevel
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.ZoomLevel
import com.jalvoria.mobile.appyparking.ZoomLevelDisplayObjects
import com.jalvoria.mobile.appyparking.ZoomLevelInterval
import com.jalvoria.mobile.appyparking.core.util.dimen
import com.jalvoria.mobile.appyparking.domain.model.ParkingAllowed
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraBoundsOptions
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.ScreenBox
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.extension.style.expressions.dsl.generated.interpolate
import com.mapbox.maps.extension.style.expressions.dsl.generated.literal
import com.mapbox.maps.extension.style.expressions.dsl.generated.step
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.generated.SymbolLayerDsl
import kotlin.math.pow

/**
 * Halves a pin height so that the icon anchor can be offset by half the icon.
 */
private const val CENTER_COORDINATE_DIVIDER = 2

/**
 * Returns a per-feature offset with a negative y, which moves the icon up. A height of 40 gives
 * [0, -20]. The offset is chosen by selectedFeatureOffsetMatcher: the parking-allowed selected
 * height is used for FULL_SESSION, and the no-parking selected height for the other listed cases.
 */
fun selectedIconOffsetByParkingAllowed(context: Context): Expression {
    val halfOfBayPinParkingAllowedSelectedHeight =
        dimen(context, R.dimen.bay_pin_parking_allowed_selected_height) / CENTER_COORDINATE_DIVIDER
    val halfOfNoParkingBayPinSelectedHeight =
        dimen(context, R.dimen.bay_pin_no_parking_selected_height) / CENTER_COORDINATE_DIVIDER
    return selectedFeatureOffsetMatcher(
        arrayOf(
            0.0.toFloat(),
            -halfOfBayPinParkingAllowedSelectedHeight.toFloat(),
        ),
        arrayOf(
            0.0.toFloat(),
            -halfOfNoParkingBayPinSelectedHeight.toFloat(),
        ),
    )
}

/**
 * Unlike the selected offset, this one is a constant literal, so every deselected pin gets the
 * same [0, -half height] offset whatever its properties.
 */
fun deSelectedIconOffset(context: Context): Expression {
    val halfOfBayPinHeight =
        dimen(context, R.dimen.de_selected_pin_height) / CENTER_COORDINATE_DIVIDER
    return literal(
        listOf(
            0.0.toFloat(),
            -halfOfBayPinHeight.toFloat(),
        ),
    )
}

fun deSelectedNoParkingIconOffset(context: Context): Expression {
    val halfOfNoParkingIconHeight =
        dimen(context, R.dimen.de_selected_no_parking_icon_height) / CENTER_COORDINATE_DIVIDER
    return literal(
        listOf(
            0.0.toFloat(),
            -halfOfNoParkingIconHeight.toFloat(),
        ),
    )
}

/**
 * Used as a filter. Below the hidden zoom it yields false, so no-parking icons are dropped. At or
 * above that zoom it yields true.
 */
fun filterNoParkingIconByZoomLevel() = step {
    zoom()
    literal(false)
    stop {
        literal(
            ZoomLevelDisplayObjects.NO_PARKING_ICONS_VISIBILITY.hidden,
        )
        literal(true)
    }
}

/**
 * Below the end of MAX_ZOOMED_OUT, every feature shows the fixed free max-zoomed-out image. From
 * that zoom on, each feature shows the image named by its own "icon-id".
 */
fun freeParkingIconByZoomLevel() = step {
    zoom()
    literal("bay_pin_free_max_zoomed_out")
    stop {
        literal(
            ZoomLevelInterval.MAX_ZOOMED_OUT.end.toLong(),
        )
        get("icon-id")
    }
}

fun paidParkingIconByZoomLevel() = step {
    zoom()
    literal("bay_pin_paid_max_zoomed_out")
    stop {
        literal(
            ZoomLevelInterval.MAX_ZOOMED_OUT.end.toLong(),
        )
        get("icon-id")
    }
}

/**
 * Makes three zoom bands: the fixed paid image below MAX_ZOOMED_OUT's end, then
 * "minimized-icon-id" up to zoomLevel, then "icon-id". Step stops must ascend, so zoomLevel has to
 * be greater than MAX_ZOOMED_OUT's end.
 */
fun minimizedIconByZoomLevel(zoomLevel: Long) = step {
    zoom()
    literal("bay_pin_paid_max_zoomed_out")
    stop {
        literal(
            ZoomLevelInterval.MAX_ZOOMED_OUT.end.toLong(),
        )
        get("minimized-icon-id")
    }
    stop {
        literal(
            zoomLevel,
        )
        get("icon-id")
    }
}

/**
 * Same switch from the fixed free image to "icon-id" as freeParkingIconByZoomLevel.
 */
fun truncatedFreeParkingIconByZoomLevel() = step {
    zoom()
    literal("bay_pin_free_max_zoomed_out")
    stop {
        literal(
            ZoomLevelInterval.MAX_ZOOMED_OUT.end.toLong(),
        )
        get("icon-id")
    }
}

/**
 * Same switch from the fixed paid image to "icon-id" as paidParkingIconByZoomLevel.
 */
fun truncatedPaidParkingIconByZoomLevel() = step {
    zoom()
    literal("bay_pin_paid_max_zoomed_out")
    stop {
        literal(
            ZoomLevelInterval.MAX_ZOOMED_OUT.end.toLong(),
        )
        get("icon-id")
    }
}

/**
 * Park-later variant, which uses its own fixed image below MAX_ZOOMED_OUT's end.
 */
fun paidParkLaterIconByZoomLevel() = step {
    zoom()
    literal("bay_pin_paid_park_later_max_zoomed_out")
    stop {
        literal(
            ZoomLevelInterval.MAX_ZOOMED_OUT.end.toLong(),
        )
        get("icon-id")
    }
}

fun freeParkLaterIconByZoomLevel() = step {
    zoom()
    literal("bay_pin_free_park_later_max_zoomed_out")
    stop {
        literal(
            ZoomLevelInterval.MAX_ZOOMED_OUT.end.toLong(),
        )
        get("icon-id")
    }
}

/**
 * A size of 1.0 draws icons at their native image scale.
 */
fun parkingIconSize() = literal(1.0)

fun clusterIconSize() = literal(1.0)

/**
 * Grows linearly from 0 at the hidden zoom to 1 at the visible zoom, and is clamped outside that
 * range. Halfway between the two zooms, the size is 0.5.
 */
fun parkingIconSizeByZoomLevelForNoParking() = interpolate {
    linear()
    zoom()
    stop {
        literal(ZoomLevelDisplayObjects.NO_PARKING_ICONS_VISIBILITY.hidden)
        literal(0.0)
    }
    stop {
        literal(ZoomLevelDisplayObjects.NO_PARKING_ICONS_VISIBILITY.visible)
        literal(1.0)
    }
}

/**
 * Interpolates linearly between the two cluster constants across the zoom range. It keeps the
 * first value below the start zoom and the last value above the switch zoom.
 */
fun circleOpacityRadiusInterpolation() = interpolate {
    linear()
    zoom()
    stop {
        literal(ClusterConstants.ZOOM_LEVEL_FOR_START_OF_BASE_CIRCLE_EXPANSION.value)
        literal(ClusterConstants.BASE_CIRCLE_INITIAL_RADIUS.value)
    }
    stop {
        literal(ClusterConstants.ZOOM_LEVEL_FOR_SWITCH_FROM_CIRCLE_TO_ICON.value)
        literal(ClusterConstants.RADIUS_WHEN_CIRCLES_MATCH_ICON_RADIUS.value)
    }
}

/**
 * Applies the shared cluster styling. overlap defaults to true, so cluster icons stay drawn even
 * when they collide with other symbols.
 */
fun SymbolLayerDsl.clusterProperties(iconImage: String, overlap: Boolean = true) {
    iconImage(iconImage)
    iconSize(clusterIconSize())
    iconOpacity(circleOpacityRadiusInterpolation())
    iconAllowOverlap(overlap)
}

/**
 * Opacity is 0 below the threshold. Pins use ZOOMED_OUT.start as the threshold, and other bays use
 * ZOOMED_OUT.end. Above it, features whose "over-max-walking-distance" equals true get
 * SEMI_OPAQUE_30, and all others get VISIBLE.
 */
fun baysOpacityByZoomLevel(isPin: Boolean = false) = step {
    zoom()
    literal(0.0)
    stop {
        if (isPin) literal(ZoomLevelInterval.ZOOMED_OUT.start) else literal(ZoomLevelInterval.ZOOMED_OUT.end)
        switchCase {
            eq {
                get("over-max-walking-distance")
                literal(true)
            }
            literal(OpacityLevel.SEMI_OPAQUE_30.value)
            literal(OpacityLevel.VISIBLE.value)
        }
    }
}

/**
 * The outer switch tests the pay type and the inner switch tests the selection. An unknown pay
 * type falls back to the free zone color, and a missing or non-true selection flag gets the
 * unselected color. Colors are resolved once here, so a theme change needs the expression to be
 * rebuilt.
 */
fun zoneColorsByApplicableTime(context: Context): Expression =
    Expression.switchCase(
        Expression.eq(Expression.get("zone_parking_pay_type"), literal("PAID_PARKING")),
        Expression.switchCase(
            Expression.eq(Expression.get("is-selected-zone"), literal(true)),
            Expression.color(ContextCompat.getColor(context, R.color.fill_color_paid_selected_zone)),
            Expression.eq(Expression.get("is-selected-zone"), literal(false)),
            Expression.color(ContextCompat.getColor(context, R.color.fill_color_paid_zone)),
            Expression.color(ContextCompat.getColor(context, R.color.fill_color_paid_zone)),
        ),
        Expression.eq(Expression.get("zone_parking_pay_type"), literal("FREE_PARKING")),
        Expression.switchCase(
            Expression.eq(Expression.get("is-selected-zone"), literal(true)),
            Expression.color(ContextCompat.getColor(context, R.color.fill_color_free_selected_zone)),
            Expression.eq(Expression.get("is-selected-zone"), literal(false)),
            Expression.color(ContextCompat.getColor(context, R.color.fill_color_free_zone)),
            Expression.color(ContextCompat.getColor(context, R.color.fill_color_free_zone)),
        ),
        Expression.eq(Expression.get("zone_parking_pay_type"), literal("NO_PARKING")),
        Expression.switchCase(
            Expression.eq(Expression.get("is-selected-zone"), literal(true)),
            Expression.color(ContextCompat.getColor(context, R.color.fill_color_no_parking_selected_zone)),
            Expression.eq(Expression.get("is-selected-zone"), literal(false)),
            Expression.color(ContextCompat.getColor(context, R.color.fill_color_no_parking_zone)),
            Expression.color(ContextCompat.getColor(context, R.color.fill_color_no_parking_zone)),
        ),
        Expression.color(ContextCompat.getColor(context, R.color.fill_color_free_zone)),
    )

/**
 * Selected zones get an outline width of 3. Every other zone, including one missing the property,
 * gets 1.
 */
fun zoneWidthBySelectedProperty(): Expression =
    Expression.switchCase(
        Expression.eq(Expression.get("is-selected-zone"), literal(true)),
        literal(3L),
        literal(1L),
    )

/**
 * Compares "parking_allowed" with enum ordinals cast to Long, so feature data must store ordinals,
 * and reordering ParkingAllowed changes which offset matches. TRUNCATED_SESSION and
 * PARK_LATER_NO_PARKING share the no-parking offset, and any other value gets [0, 0].
 */
private fun selectedFeatureOffsetMatcher(
    parkingAllowedIconOffset: Array<Float>,
    noParkingIconOffset: Array<Float>,
): Expression =
    Expression.switchCase(
        Expression.eq(
            Expression.get("parking_allowed"),
            literal(ParkingAllowed.FULL_SESSION.ordinal.toLong()),
        ),
        literal(parkingAllowedIconOffset.toList()),

        Expression.eq(
            Expression.get("parking_allowed"),
            literal(ParkingAllowed.NO_PARKING.ordinal.toLong()),
        ),
        literal(noParkingIconOffset.toList()),

        Expression.eq(
            Expression.get("parking_allowed"),
            literal(ParkingAllowed.TRUNCATED_SESSION.ordinal.toLong()),
        ),
        literal(noParkingIconOffset.toList()),

        Expression.eq(
            Expression.get("parking_allowed"),
            literal(ParkingAllowed.PARK_LATER_NO_PARKING.ordinal.toLong()),
        ),
        literal(noParkingIconOffset.toList()),

        literal(listOf(0.0f, 0.0f)),
    )

/**
 * Base-2 exponential interpolation makes the value double with each zoom level, the same rate at
 * which map scale changes. For example, if DEFAULT is 4 levels above MIN and 2 below MAX, a value
 * of 8 gives 0.5 at MIN and 32 at MAX.
 */
fun zoomInterpolator(valueForDefaultZoom: Float): Expression {
    val minToDefaultDiff = ZoomLevel.DEFAULT.diff(ZoomLevel.MIN)
    val maxToDefaultDiff = ZoomLevel.MAX.diff(ZoomLevel.DEFAULT)

    // The guards keep the exponents non-negative, so minValue never exceeds and maxValue never
    // falls below the default value.
    require(minToDefaultDiff >= 0) { "default zoom must not be less than min zoom" }
    require(maxToDefaultDiff >= 0) { "max zoom must not be less than default zoom" }

    // Dividing and multiplying by the same powers of two keeps all three stops on one 2^zoom curve
    // through valueForDefaultZoom.
    val minValue = valueForDefaultZoom / (2.0.pow(minToDefaultDiff))
    val maxValue = valueForDefaultZoom * (2.0.pow(maxToDefaultDiff))

    return interpolate {
        exponential {
            literal(2L)
        }
        zoom()
        stop {
            literal(ZoomLevel.MIN.value)
            number {
                literal(minValue)
            }
        }
        stop {
            literal(ZoomLevel.DEFAULT.value)
            number {
                literal(valueForDefaultZoom.toDouble())
            }
        }
        stop {
            literal(ZoomLevel.MAX.value)
            number {
                literal(maxValue)
            }
        }
    }
}

/**
 * Restricts the camera's zoom to the given levels and caps its pitch at 60 degrees.
 */
fun MapboxMap.setZoomBounds(
    minZoom: ZoomLevel,
    maxZoom: ZoomLevel,
) {
    val cameraBounds =
        CameraBoundsOptions.Builder()
            .minZoom(minZoom.value)
            .maxZoom(maxZoom.value)
            .maxPitch(60.0)
            .build()
    this.setBounds(cameraBounds)
}

/**
 * Applies the options at once through setCamera, without animation. Pitch and padding are not set,
 * so they keep their current values.
 */
fun MapboxMap.setCameraPosition(
    center: Point = DEFAULT_LOCATION,
    zoom: Double = ZoomLevel.DEFAULT.value,
    bearing: Double = DEFAULT_BEARING,
) {
    val cameraOptions =
        CameraOptions.Builder()
            .center(center)
            .zoom(zoom)
            .bearing(bearing)
            .build()
    this.setCamera(cameraOptions)
}

/**
 * left, top, right and bottom are relative to the parent, so the box is in the parent's coordinate
 * space.
 */
fun View.getScreenBoxCoordinates(): ScreenBox {
    return ScreenBox(
        ScreenCoordinate(left.toDouble(), top.toDouble()),
        ScreenCoordinate(right.toDouble(), bottom.toDouble()),
    )
}

/**
 * Uses half the width and height, so the point is in the view's own coordinates. Integer division
 * truncates, so a width of 101 gives an x of 50.
 */
fun View.getCenterScreenCoordinate(): ScreenCoordinate {
    val centerX = (right - left) / 2
    val centerY = (bottom - top) / 2
    return ScreenCoordinate(centerX.toDouble(), centerY.toDouble())
}

/**
 * All four edges are inclusive, so a point on the border counts as inside. The check assumes min
 * is less than or equal to max on both axes.
 */
fun ScreenCoordinate.isInsideScreenBox(screenBox: ScreenBox): Boolean {
    return (screenBox.min.x <= this.x && this.x <= screenBox.max.x) &&
        (screenBox.min.y <= this.y && this.y <= screenBox.max.y)
}
