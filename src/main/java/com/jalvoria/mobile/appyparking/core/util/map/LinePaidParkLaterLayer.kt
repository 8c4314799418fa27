/*
 * Styles a Mapbox line layer that outlines paid-park-later bays. It sets the border colour, a
 * width taken from a float resource, rounded caps and joins, and the same opacity as the bay fill
 * layers.
 */
package com.jalvoria.mobile.appyparking.core.util.map

import android.content.Context
import androidx.core.content.res.ResourcesCompat
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.color
import com.mapbox.maps.extension.style.layers.generated.LineLayerDsl
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin

internal class LinePaidParkLaterLayer(private val context: Context) : (LineLayerDsl) -> Unit {
    override fun invoke(layer: LineLayerDsl) {
        layer.lineColor(context.color(R.color.border_color_paid_park_later))
        // Each call reads default_zoom_parking_bay_border_width_px and passes it through
        // zoomInterpolator; ResourcesCompat.getFloat throws if the resource is missing.
        layer.lineWidth(
            ResourcesCompat.getFloat(
                context.resources,
                R.dimen.default_zoom_parking_bay_border_width_px
            ).zoomInterpolator()
        )
        // Round caps and joins give bay outlines rounded ends and corners instead of square ones.
        layer.lineCap(LineCap.ROUND)
        layer.lineJoin(LineJoin.ROUND)
        layer.lineOpacity(baysOpacityByZoomLevel())
    }
}
