/*
 * Styles the outline of disabled bays the same way as every other bay border here, using its own
 * colour resource and zoom-driven width and opacity expressions.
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
 * Being a function of LineLayerDsl, it is handed to a Mapbox line-layer builder and applies its
 * properties to that layer's DSL.
 */
internal class DisabledBayBorderLayer(private val context: Context) :
    (LineLayerDsl) -> Unit {
    override fun invoke(lineLayer: LineLayerDsl) {
        lineLayer.lineColor(color(context, R.color.border_color_disabled_bay))
        lineLayer.lineWidth(
            zoomInterpolator(
                ResourcesCompat.getFloat(
                    context.resources,
                    R.dimen.default_zoom_parking_bay_border_width_px
                )
            )
        )
        // Only the colour differs between the bay border layers, so any change to width, caps,
        // joins or opacity must be made in each of them.
        lineLayer.lineCap(LineCap.ROUND)
        lineLayer.lineJoin(LineJoin.ROUND)
        lineLayer.lineOpacity(baysOpacityByZoomLevel())
    }
}
