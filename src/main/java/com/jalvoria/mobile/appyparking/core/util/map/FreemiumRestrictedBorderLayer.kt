/*
 * Outlines freemium-restricted bays with its own colour resource and the same zoom-driven width,
 * rounded caps and joins, and opacity that every bay border uses.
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
 * An instance acts as the setup block for a Mapbox line layer and keeps the context only to read
 * resources.
 */
internal class FreemiumRestrictedBorderLayer(private val context: Context) : (LineLayerDsl) -> Unit {
    override fun invoke(lineLayer: LineLayerDsl) {
        lineLayer.lineColor(color(context, R.color.border_color_freemium_restricted_bay))
        // zoomInterpolator receives the shared bay-border width float, so every bay border's width
        // follows the same expression.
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
