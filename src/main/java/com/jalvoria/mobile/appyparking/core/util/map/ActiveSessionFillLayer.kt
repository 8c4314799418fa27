/*
 * Sets only the fill colour for active-session bays. Unlike the electric, freemium and loading
 * fills, it sets no zoom-based opacity, so the default applies.
 */
package com.jalvoria.mobile.appyparking.core.util.map

import android.content.Context
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.color
import com.mapbox.maps.extension.style.layers.generated.FillLayerDsl

internal class ActiveSessionFillLayer(private val context: Context) : (FillLayerDsl) -> Unit {
    override fun invoke(fillLayer: FillLayerDsl) {
        fillLayer.fillColor(color(context, R.color.fill_active_session_bay))
    }
}
