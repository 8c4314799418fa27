package com.jalvoria.mobile.appyparking.core.util.map

import android.content.Context
import com.mapbox.maps.extension.style.layers.generated.FillLayerDsl

internal class ZoneFillLayer2(private val context: Context) : (FillLayerDsl) -> Unit {
    override fun invoke(fillLayer: FillLayerDsl) {
        // Identical to ZoneFillLayer and ZoneFillLayer3, so edit all three together.
        fillLayer.fillColor(zoneColorsByApplicableTime(context))
    }
}
