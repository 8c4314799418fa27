package com.jalvoria.mobile.appyparking.core.util.map

import android.content.Context
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.color
import com.mapbox.maps.extension.style.layers.generated.LineLayerDsl

internal class StandardZoneBorderLayer(private val context: Context) : (LineLayerDsl) -> Unit {
    override fun invoke(lineLayer: LineLayerDsl) {
        lineLayer.lineColor(color(context, R.color.border_color_zone))
        // Identical to ZoneBorderLayer and ResidentZoneBorderLayer, so keep the colour and width
        // source matched.
        lineLayer.lineWidth(zoneWidthBySelectedProperty())
    }
}
