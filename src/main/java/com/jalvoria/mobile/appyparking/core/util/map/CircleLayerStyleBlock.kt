/*
 * Styles a map circle layer as a faint dark-blue ring whose radius grows with zoom. The class is
 * itself a function of CircleLayerDsl, so an instance can be passed wherever a circle-layer style
 * block is expected.
 */
package com.jalvoria.mobile.appyparking.core.util.map

import android.content.Context
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.color
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.generated.CircleLayerDsl

class CircleLayerStyleBlock(private val context: Context) : (CircleLayerDsl) -> Unit {
    override fun invoke(layer: CircleLayerDsl) {
        layer.circleRadius(
            Expression.interpolate {
                // Base 2 makes the radius double with each zoom level between the stops, matching
                // the doubling of map scale per zoom level.
                exponential {
                    literal(2.0)
                }
                zoom()
                stop {
                    literal(0.0)
                    literal(0L)
                }
                // At zoom 18 the radius equals each feature's walking-distance-meters-pixels
                // property; it shrinks toward zero at zoom 0 and holds the zoom-18 value above it.
                stop {
                    literal(18.0)
                    get("walking-distance-meters-pixels")
                }
            },
        )
        layer.circleColor(color(context, R.color.dark_blue))
        // The fill is fully transparent, so only the 30%-opaque stroke is visible.
        layer.circleOpacity(0.0)
        layer.circleStrokeColor(color(context, R.color.dark_blue))
        layer.circleStrokeWidth(2.0)
        layer.circleStrokeOpacity(0.3)
    }
}
