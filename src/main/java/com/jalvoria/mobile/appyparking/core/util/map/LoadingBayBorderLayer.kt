/*
 * Outlines loading bays with their own colour resource, using the shared float resource for width
 * through zoomInterpolator, rounded caps and joins, and the bay opacity expression.
 */
package com.jalvoria.mobile.appyparking.core.util.map

import android.content.Context
import androidx.core.content.res.ResourcesCompat
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.color
import com.mapbox.maps.extension.style.layers.generated.LineLayerDsl
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin

internal class LoadingBayBorderLayer(private val context: Context) : (LineLayerDsl) -> Unit {
    override fun invoke(lineLayer: LineLayerDsl) {
        lineLayer.lineColor(color(context, R.color.border_color_loading_bay))
        lineLayer.lineWidth(
            zoomInterpolator(
                ResourcesCompat.getFloat(
                    context.resources,
                    R.dimen.default_zoom_parking_bay_border_width_px
                )
            )
        )
        // Keep caps, joins and opacity in step with the other bay borders, since only the colour
        // resource is meant to differ.
        lineLayer.lineCap(LineCap.ROUND)
        lineLayer.lineJoin(LineJoin.ROUND)
        lineLayer.lineOpacity(baysOpacityByZoomLevel())
    }
}
