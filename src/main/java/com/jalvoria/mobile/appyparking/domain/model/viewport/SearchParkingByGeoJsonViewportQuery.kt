/*
 * Bundles a polygon viewport, a start and end time, an operator context, search filters and an
 * optional distance location into one immutable parking search query.
 */
package com.jalvoria.mobile.appyparking.domain.model.viewport

import com.jalvoria.mobile.appyparking.domain.model.LatLng
import com.jalvoria.mobile.appyparking.domain.model.VehicleOperatorContext
import com.mapbox.geojson.Polygon
import org.joda.time.DateTime

data class SearchParkingByGeoJsonViewportQuery(
    val viewport: Polygon,
    val startTime: DateTime,
    val endTime: DateTime,
    val vehicleOperatorContext: VehicleOperatorContext,
    val filters: SearchParkingByViewportFilters,
    val distanceCalculationLocation: LatLng?
)
