/*
 * Styles the outline layer for active-session bays with a colour resource, a width that
 * zoomInterpolator builds from a float resource, rounded caps and joins, and opacity from
 * baysOpacityByZoomLevel, which is the same setup as the other bay borders.
 */
package com.jalvoria.mobile.appyparking.core.util.map

import android.content.Context
import androidx.core.content.res.ResourcesCompat
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.color
import com.mapbox.maps.extension.style.layers.generated.LineLayerDsl
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin

/**
 * Because it is a function type, an instance can be passed directly to a Mapbox line-layer builder
 * as its setup block.
 */
internal class ActiveSessionBorderLayer(private val context: Context) : (LineLayerDsl) -> Unit {
    override fun invoke(lineLayer: LineLayerDsl) {
        lineLayer.lineColor(color(context, R.color.border_active_session_bay))
        // The float is read on every invoke, so a missing resource fails when the layer is built,
        // not when this object is created.
        lineLayer.lineWidth(
            zoomInterpolator(
                ResourcesCompat.getFloat(
                    context.resources,
                    R.dimen.default_zoom_parking_bay_border_width_px
                )
            )
        )
        lineLayer.lineCap(LineCap.ROUND)
        lineLayer.lineJoin(LineJoin.ROUND)
        lineLayer.lineOpacity(baysOpacityByZoomLevel())
    }
}
