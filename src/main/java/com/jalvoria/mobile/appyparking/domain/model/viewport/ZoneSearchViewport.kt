/*
 * Holds a polygon and time window for a zone search; includeNotApplicableTimes is true unless the
 * caller passes false.
 */
package com.jalvoria.mobile.appyparking.domain.model.viewport

import com.mapbox.geojson.Polygon
import org.joda.time.DateTime

data class ZoneSearchViewport(
    val viewport: Polygon,
    val startTime: DateTime,
    val endTime: DateTime,
    val includeNotApplicableTimes: Boolean = true
)
