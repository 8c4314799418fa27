/*
 * Builds the electric bay outline with its own colour resource, a width that zoomInterpolator
 * derives from a shared float resource, rounded caps and joins, and zoom-based opacity.
 */
package com.jalvoria.mobile.appyparking.core.util.map

import android.content.Context
import androidx.core.content.res.ResourcesCompat
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.color
import com.mapbox.maps.extension.style.layers.generated.LineLayerDsl
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin

internal class ElectricBayBorderLayer(private val context: Context) : (LineLayerDsl) -> Unit {
    override fun invoke(lineLayer: LineLayerDsl) {
        lineLayer.lineColor(color(context, R.color.border_color_electric_bay))
        // The width resource is the one shared by every bay border, so changing it changes all of
        // them together.
        lineLayer.lineWidth(
            zoomInterpolator(
                ResourcesCompat.getFloat(
                    context.resources,
                    R.dimen.default_zoom_parking_bay_border_width_px
                )
            )
        )
        lineLayer.lineCap(LineCap.ROUND)
        // Rounded caps and joins smooth the line's ends and corners.
        lineLayer.lineJoin(LineJoin.ROUND)
        lineLayer.lineOpacity(baysOpacityByZoomLevel())
    }
}
