package com.jalvoria.mobile.appyparking.core.util.map

import android.content.Context
import com.mapbox.maps.extension.style.StyleContract
import com.mapbox.maps.extension.style.style

/**
 * Builds the style the main map loads: the app's base style, on top of which
 * [MapStyleBuilder] adds the bay and zone sources, the pin images and the layers.
 */
object MapStyleBuilderFactory {
    private const val STYLE_URI = "mapbox://styles/example-user/style-id-placeholder"

    fun create(context: Context): StyleContract.StyleExtension =
        style(STYLE_URI, MapStyleBuilder(context))
}
