/*
 * Holds map features for bay polygons and bay borders, each grouped by pin group.
 */
package com.jalvoria.mobile.appyparking.ui.main.model

import com.mapbox.geojson.Feature

data class MapContentBayShapes(
      val pinPolygonsGroupMap: Map<PinGroup, List<Feature>>,
      val pinBordersGroupMap: Map<PinGroup, List<Feature>>
)
