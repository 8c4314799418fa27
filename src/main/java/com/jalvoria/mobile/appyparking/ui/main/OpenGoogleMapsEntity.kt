/*
 * Declares the optional point and the type label that every map-opening entity must provide.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.mapbox.geojson.Point

abstract class OpenGoogleMapsEntity {
    abstract fun getPoint(): Point?
    abstract val type : String
}
