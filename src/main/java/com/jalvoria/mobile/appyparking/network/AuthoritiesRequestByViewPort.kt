/*
 * Carries one GeoJSON Polygon as the viewport for a request.
 */
package com.jalvoria.mobile.appyparking.network

import com.mapbox.geojson.Polygon

data class AuthoritiesRequestByViewPort (val viewport: Polygon)
