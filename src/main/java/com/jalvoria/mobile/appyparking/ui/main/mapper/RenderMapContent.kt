/*
 * Pushes prepared map content into a Mapbox Style through extension functions on Style. Zone
 * polygons and borders go into six GeoJSON sources, and bay shapes, grouped by PinGroup, go into
 * pairs of polygon and border sources. A single point carrying a pixel radius goes into the
 * selected-circle source. setZoneVisibility picks which zone family shows by switching layer
 * opacity, and the 300 ms transitions that mapZones sets on those layers make later opacity
 * changes fade rather than jump. Every source and layer lookup uses a safe call, so an id missing
 * from the style is skipped without error.
 */
package com.jalvoria.mobile.appyparking.ui.main.mapper

import com.jalvoria.mobile.appyparking.domain.model.StreetParkingType
import com.jalvoria.mobile.appyparking.ui.main.MainViewModel
import com.jalvoria.mobile.appyparking.ui.main.model.MapContentBayShapes
import com.jalvoria.mobile.appyparking.ui.main.model.MapContentZones
import com.jalvoria.mobile.appyparking.ui.main.model.PinGroup
import com.jalvoria.mobile.appyparking.ui.main.model.withPlaceData
import com.google.gson.JsonObject
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.generated.FillLayer
import com.mapbox.maps.extension.style.layers.generated.LineLayer
import com.mapbox.maps.extension.style.layers.getLayerAs
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.getSourceAs
import com.mapbox.maps.extension.style.types.StyleTransition
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds no state; each function only reads its arguments and writes to the Style it is called on,
 * so callers need this object in scope to use the Style receivers.
 */
object RenderMapContent {

    /**
     * Replaces the feature collections of the three zone families (standard, single yellow line,
     * resident), each with a polygon source and a border source. It then attaches a fade
     * transition to their six layers. It does not change opacity itself, so newly loaded zones
     * show with whatever opacity setZoneVisibility last set.
     */
    fun Style.mapZones(mapContentZones: MapContentZones) {
        getSourceAs<GeoJsonSource>("zone_polygon_standard_parking_source_id")
            ?.featureCollection(mapContentZones.standardZonesPolygons)
        getSourceAs<GeoJsonSource>("zone_border_standard_parking_source_id")
            ?.featureCollection(mapContentZones.standardZonesBorders)
        getSourceAs<GeoJsonSource>("zone_polygon_yellow_line_parking_source_id")
            ?.featureCollection(mapContentZones.yellowLineParkingZonesPolygons)
        getSourceAs<GeoJsonSource>("zone_border_yellow_line_parking_source_id")
            ?.featureCollection(mapContentZones.yellowLineZonesBorders)
        getSourceAs<GeoJsonSource>("zone_polygon_resident_parking_source_id")
            ?.featureCollection(mapContentZones.residentZonesPolygons)
        getSourceAs<GeoJsonSource>("zone_border_resident_parking_source_id")
            ?.featureCollection(mapContentZones.residentZonesBorders)

        // Zero delay and 300 ms duration: a later opacity change from 0.0 to 1.0 starts at once
        // and reaches full opacity after 300 ms.
        val animation = StyleTransition.Builder()
            .delay(0)
            .duration(300)
            .build()

        // Fill layers take fillOpacityTransition and line layers take lineOpacityTransition,
        // because each layer type only has its own opacity property; a layer id absent from the
        // style is skipped by the safe call.
        this.getLayerAs<FillLayer>("zone_polygon_standard_parking_layer_id")?.fillOpacityTransition(animation)
        this.getLayerAs<FillLayer>("zone_polygon_yellow_line_parking_layer_id")?.fillOpacityTransition(animation)
        this.getLayerAs<FillLayer>("zone_polygon_resident_parking_layer_id")?.fillOpacityTransition(animation)

        this.getLayerAs<LineLayer>("zone_border_standard_parking_layer_id")?.lineOpacityTransition(animation)
        this.getLayerAs<LineLayer>("zone_border_resident_parking_layer_id")?.lineOpacityTransition(animation)
        this.getLayerAs<LineLayer>("zone_border_yellow_line_parking_layer_id")?.lineOpacityTransition(animation)
    }

    /**
     * Shows exactly one zone family by setting its fill and border layers to opacity 1.0 and the
     * other two families to 0.0. Example: RESIDENT gives the resident fill and border 1.0, and the
     * standard and yellow-line fill and border 0.0. The layers stay in the style at opacity 0
     * rather than being removed, so their source data is kept and switching back only needs
     * another opacity change.
     */
    fun Style.setZoneVisibility(streetParkingType: StreetParkingType) {
        // Any StreetParkingType not listed falls to the empty else branch, leaving every opacity
        // as it was, so the family chosen last stays visible.
        when (streetParkingType) {
            StreetParkingType.STANDARD -> {
                this.getLayerAs<FillLayer>("zone_polygon_standard_parking_layer_id")?.fillOpacity(1.0)
                this.getLayerAs<FillLayer>("zone_polygon_yellow_line_parking_layer_id")?.fillOpacity(0.0)
                this.getLayerAs<FillLayer>("zone_polygon_resident_parking_layer_id")?.fillOpacity(0.0)

                this.getLayerAs<LineLayer>("zone_border_standard_parking_layer_id")?.lineOpacity(1.0)
                this.getLayerAs<LineLayer>("zone_border_yellow_line_parking_layer_id")?.lineOpacity(0.0)
                this.getLayerAs<LineLayer>("zone_border_resident_parking_layer_id")?.lineOpacity(0.0)
            }
            StreetParkingType.SINGLE_YELLOW_LINE -> {
                this.getLayerAs<FillLayer>("zone_polygon_standard_parking_layer_id")?.fillOpacity(0.0)
                this.getLayerAs<FillLayer>("zone_polygon_yellow_line_parking_layer_id")?.fillOpacity(1.0)
                this.getLayerAs<FillLayer>("zone_polygon_resident_parking_layer_id")?.fillOpacity(0.0)

                this.getLayerAs<LineLayer>("zone_border_standard_parking_layer_id")?.lineOpacity(0.0)
                this.getLayerAs<LineLayer>("zone_border_yellow_line_parking_layer_id")?.lineOpacity(1.0)
                this.getLayerAs<LineLayer>("zone_border_resident_parking_layer_id")?.lineOpacity(0.0)
            }
            StreetParkingType.RESIDENT -> {
                this.getLayerAs<FillLayer>("zone_polygon_standard_parking_layer_id")?.fillOpacity(0.0)
                this.getLayerAs<FillLayer>("zone_polygon_yellow_line_parking_layer_id")?.fillOpacity(0.0)
                this.getLayerAs<FillLayer>("zone_polygon_resident_parking_layer_id")?.fillOpacity(1.0)

                this.getLayerAs<LineLayer>("zone_border_standard_parking_layer_id")?.lineOpacity(0.0)
                this.getLayerAs<LineLayer>("zone_border_yellow_line_parking_layer_id")?.lineOpacity(0.0)
                this.getLayerAs<LineLayer>("zone_border_resident_parking_layer_id")?.lineOpacity(1.0)
            }
            else -> {
                // Do nothing
            }
        }
    }

    /**
     * Rebuilds every bay source from two maps keyed by PinGroup: pinPolygonsGroupMap feeds the
     * polygon sources and pinBordersGroupMap feeds the border sources. Some sources merge several
     * groups, so those groups are drawn through the same source. getValue throws
     * NoSuchElementException for a missing key, so both maps need an entry, possibly an empty
     * list, for every group read here.
     */
    fun Style.mapBayShapes(state: MapContentBayShapes) {
        // apply makes the found source the receiver, so featureCollection below updates this
        // source; when the source is absent, the whole block, including its getValue lookups, is
        // skipped.
        getSourceAs<GeoJsonSource>("bay_polygon_paid_parking_source_id")?.apply {
            // A fresh list is built for each source, and groups are concatenated in the order
            // added. PAID_PARKING, PAID_CAR_PARKING, TRUNCATED_PAID_PARKING and LEGACY_CAR_PARKING
            // all end up in the paid polygon source.
            val features = CopyOnWriteArrayList<Feature>()
            features.addAll(state.pinPolygonsGroupMap.getValue(PinGroup.PAID_PARKING))
            features.addAll(state.pinPolygonsGroupMap.getValue(PinGroup.PAID_CAR_PARKING))
            features.addAll(state.pinPolygonsGroupMap.getValue(PinGroup.TRUNCATED_PAID_PARKING))
            features.addAll(state.pinPolygonsGroupMap.getValue(PinGroup.LEGACY_CAR_PARKING))

            // featureCollection replaces the source's whole content, so a group that now has no
            // features disappears from the map instead of keeping its old shapes.
            featureCollection(FeatureCollection.fromFeatures(features))
        }

        // Border features for the same four paid groups; this list has to name the same groups as
        // the polygon source above, or fills and outlines would disagree.
        getSourceAs<GeoJsonSource>("bay_border_paid_parking_source_id")?.apply {
            val features = CopyOnWriteArrayList<Feature>()
            features.addAll(state.pinBordersGroupMap.getValue(PinGroup.PAID_PARKING))
            features.addAll(state.pinBordersGroupMap.getValue(PinGroup.PAID_CAR_PARKING))
            features.addAll(state.pinBordersGroupMap.getValue(PinGroup.TRUNCATED_PAID_PARKING))
            features.addAll(state.pinBordersGroupMap.getValue(PinGroup.LEGACY_CAR_PARKING))

            featureCollection(FeatureCollection.fromFeatures(features))
        }

        // The free sources merge FREE_PARKING, FREE_CAR_PARKING and TRUNCATED_FREE_PARKING, in the
        // same polygon and border pattern as the paid sources.
        getSourceAs<GeoJsonSource>("bay_polygon_free_parking_source_id")?.apply {
            val features = CopyOnWriteArrayList<Feature>()
            features.addAll(state.pinPolygonsGroupMap.getValue(PinGroup.FREE_PARKING))
            features.addAll(state.pinPolygonsGroupMap.getValue(PinGroup.FREE_CAR_PARKING))
            features.addAll(state.pinPolygonsGroupMap.getValue(PinGroup.TRUNCATED_FREE_PARKING))
            this.featureCollection(FeatureCollection.fromFeatures(features))
        }

        getSourceAs<GeoJsonSource>("bay_border_free_parking_source_id")?.apply {
            val features = CopyOnWriteArrayList<Feature>()
            features.addAll(state.pinBordersGroupMap.getValue(PinGroup.FREE_PARKING))
            features.addAll(state.pinBordersGroupMap.getValue(PinGroup.FREE_CAR_PARKING))
            features.addAll(state.pinBordersGroupMap.getValue(PinGroup.TRUNCATED_FREE_PARKING))
            this.featureCollection(FeatureCollection.fromFeatures(features))
        }

        // From here most sources take a single group; an empty list still produces an empty
        // collection, which clears that source.
        getSourceAs<GeoJsonSource>("bay_polygon_no_parking_source_id")?.apply {
            val features = CopyOnWriteArrayList<Feature>()
            features.addAll(state.pinPolygonsGroupMap.getValue(PinGroup.NO_PARKING))
            this.featureCollection(FeatureCollection.fromFeatures(features))
        }

        getSourceAs<GeoJsonSource>("bay_border_no_parking_source_id")?.apply {
            val features = CopyOnWriteArrayList<Feature>()
            features.addAll(state.pinBordersGroupMap.getValue(PinGroup.NO_PARKING))
            this.featureCollection(FeatureCollection.fromFeatures(features))
        }

        getSourceAs<GeoJsonSource>("bay_polygon_no_stopping_source_id")?.apply {
            val features = CopyOnWriteArrayList<Feature>()
            features.addAll(state.pinPolygonsGroupMap.getValue(PinGroup.NO_STOPPING))
            this.featureCollection(FeatureCollection.fromFeatures(features))
        }

        getSourceAs<GeoJsonSource>("bay_border_no_stopping_source_id")?.apply {
            val features = CopyOnWriteArrayList<Feature>()
            features.addAll(state.pinBordersGroupMap.getValue(PinGroup.NO_STOPPING))
            this.featureCollection(FeatureCollection.fromFeatures(features))
        }

        getSourceAs<GeoJsonSource>("bay_polygon_freemium_restricted_source_id")?.apply {
            val features = CopyOnWriteArrayList<Feature>()
            features.addAll(state.pinPolygonsGroupMap.getValue(PinGroup.FREEMIUM_RESTRICTED_PARKING))
            this.featureCollection(FeatureCollection.fromFeatures(features))
        }

        getSourceAs<GeoJsonSource>("bay_border_freemium_restricted_source_id")?.apply {
            val features = CopyOnWriteArrayList<Feature>()
            features.addAll(state.pinBordersGroupMap.getValue(PinGroup.FREEMIUM_RESTRICTED_PARKING))
            this.featureCollection(FeatureCollection.fromFeatures(features))
        }

        // The two park-later sources read the PAID_PARK_LATER_NO_PARKING and
        // FREE_PARK_LATER_NO_PARKING groups, each into its own pair of sources.
        getSourceAs<GeoJsonSource>("bay_polygon_paid_park_later_source_id")?.apply {
            val features = CopyOnWriteArrayList<Feature>()
            features.addAll(state.pinPolygonsGroupMap.getValue(PinGroup.PAID_PARK_LATER_NO_PARKING))
            this.featureCollection(FeatureCollection.fromFeatures(features))
        }

        getSourceAs<GeoJsonSource>("bay_border_paid_park_later_source_id")?.apply {
            val features = CopyOnWriteArrayList<Feature>()
            features.addAll(state.pinBordersGroupMap.getValue(PinGroup.PAID_PARK_LATER_NO_PARKING))
            this.featureCollection(FeatureCollection.fromFeatures(features))
        }

        getSourceAs<GeoJsonSource>("bay_polygon_free_park_later_source_id")?.apply {
            val features = CopyOnWriteArrayList<Feature>()
            features.addAll(state.pinPolygonsGroupMap.getValue(PinGroup.FREE_PARK_LATER_NO_PARKING))
            this.featureCollection(FeatureCollection.fromFeatures(features))
        }

        getSourceAs<GeoJsonSource>("bay_border_free_park_later_source_id")?.apply {
            val features = CopyOnWriteArrayList<Feature>()
            features.addAll(state.pinBordersGroupMap.getValue(PinGroup.FREE_PARK_LATER_NO_PARKING))
            this.featureCollection(FeatureCollection.fromFeatures(features))
        }

        getSourceAs<GeoJsonSource>("bay_polygon_loading_parking_source_id")?.apply {
            val features = CopyOnWriteArrayList<Feature>()
            features.addAll(state.pinPolygonsGroupMap.getValue(PinGroup.LOADING_PARKING))
            this.featureCollection(FeatureCollection.fromFeatures(features))
        }

        getSourceAs<GeoJsonSource>("bay_border_loading_parking_source_id")?.apply {
            val features = CopyOnWriteArrayList<Feature>()
            features.addAll(state.pinBordersGroupMap.getValue(PinGroup.LOADING_PARKING))
            this.featureCollection(FeatureCollection.fromFeatures(features))
        }

        // ELECTRIC_FREE_PARKING and ELECTRIC_PAID_PARKING share one pair of sources, so the source
        // does not keep free and paid electric bays apart.
        getSourceAs<GeoJsonSource>("bay_polygon_electric_parking_source_id")?.apply {
            val features = CopyOnWriteArrayList<Feature>()
            features.addAll(state.pinPolygonsGroupMap.getValue(PinGroup.ELECTRIC_FREE_PARKING))
            features.addAll(state.pinPolygonsGroupMap.getValue(PinGroup.ELECTRIC_PAID_PARKING))
            this.featureCollection(FeatureCollection.fromFeatures(features))
        }

        getSourceAs<GeoJsonSource>("bay_border_electric_parking_source_id")?.apply {
            val features = CopyOnWriteArrayList<Feature>()
            features.addAll(state.pinBordersGroupMap.getValue(PinGroup.ELECTRIC_FREE_PARKING))
            features.addAll(state.pinBordersGroupMap.getValue(PinGroup.ELECTRIC_PAID_PARKING))
            this.featureCollection(FeatureCollection.fromFeatures(features))
        }


        // DISABLED_PARKING and DISABLED_CAR_PARKING are merged into the disabled sources in the
        // same way.
        getSourceAs<GeoJsonSource>("bay_polygon_disabled_parking_source_id")?.apply {
            val features = CopyOnWriteArrayList<Feature>()
            features.addAll(state.pinPolygonsGroupMap.getValue(PinGroup.DISABLED_PARKING))
            features.addAll(state.pinPolygonsGroupMap.getValue(PinGroup.DISABLED_CAR_PARKING))
            this.featureCollection(FeatureCollection.fromFeatures(features))
        }

        getSourceAs<GeoJsonSource>("bay_border_disabled_parking_source_id")?.apply {
            val features = CopyOnWriteArrayList<Feature>()
            features.addAll(state.pinBordersGroupMap.getValue(PinGroup.DISABLED_PARKING))
            features.addAll(state.pinBordersGroupMap.getValue(PinGroup.DISABLED_CAR_PARKING))
            this.featureCollection(FeatureCollection.fromFeatures(features))
        }

        // The active-session border source is filled before its polygon source, the reverse of the
        // other pairs. Each call replaces its own source independently, so the order has no effect
        // on the result.
        getSourceAs<GeoJsonSource>("bay_border_active_session_source_id")?.apply {
            val features = CopyOnWriteArrayList<Feature>()
            features.addAll(state.pinBordersGroupMap.getValue(PinGroup.ACTIVE_SESSION))
            this.featureCollection(FeatureCollection.fromFeatures(features))
        }

        getSourceAs<GeoJsonSource>("bay_polygon_active_session_source_id")?.apply {
            val features = CopyOnWriteArrayList<Feature>()
            features.addAll(state.pinPolygonsGroupMap.getValue(PinGroup.ACTIVE_SESSION))
            this.featureCollection(FeatureCollection.fromFeatures(features))
        }
    }

    /**
     * Always empties the selected-circle source first. It then adds one point back only when a
     * place is selected, the walking-distance filter is set, and the place has place data.
     * Deselecting the place or clearing the filter therefore removes the circle on the next call.
     */
    fun Style.mapWalkingDistanceRadius(viewModel: MainViewModel) {
        getSourceAs<GeoJsonSource>("selected_circle_source_id")
            ?.featureCollection(
                FeatureCollection.fromFeatures(
                    CopyOnWriteArrayList<Feature>()
                )
            )

        // The current value is read once, so the null check and the later use see the same place.
        val selectedPlace = viewModel.selectedPlaceState.value

        // The && conditions run left to right, so isWalkingDistanceFilterSet and withPlaceData are
        // only reached when selectedPlace is non-null; the !! on placeData below depends on this
        // guard.
        if (selectedPlace != null && viewModel.isWalkingDistanceFilterSet() && selectedPlace.withPlaceData()) {
            val point = selectedPlace.placeData!!.point

            val properties = JsonObject()

            // Point.fromLngLat takes longitude first, then latitude; swapping them would move the
            // circle.
            val pointAsPoint = Point.fromLngLat(point.longitude(), point.latitude())
            // The radius is computed here, once per call, and stored as a feature property, so the
            // circle's size only changes when this function runs again.
            properties.addProperty(
                "walking-distance-meters-pixels",
                viewModel.getWalkingDistanceRadiusInPixels()
            )
            val featurePoint = Feature.fromGeometry(pointAsPoint, properties)

            // fromFeature wraps the single point, so the source holds exactly one feature while
            // the circle is shown.
            getSourceAs<GeoJsonSource>("selected_circle_source_id")
                ?.featureCollection(FeatureCollection.fromFeature(featurePoint))
        }
    }

}
