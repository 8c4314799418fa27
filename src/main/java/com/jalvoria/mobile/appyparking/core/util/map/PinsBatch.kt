/*
 * Keeps one batch of map pins in a GeoJSON source, drawn by a single-pin symbol layer and a
 * cluster layer. The constructor adds the source and both layers to the style and loads the first
 * features. update reconciles the batch against a new full list keyed by entityId, and onDestroy
 * removes the layers and source. A map by id and the collection sent to the source change
 * together.
 */
package com.jalvoria.mobile.appyparking.core.util.map

import com.jalvoria.mobile.appyparking.OpacityLevel
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.expressions.dsl.generated.accumulated
import com.mapbox.maps.extension.style.expressions.dsl.generated.get
import com.mapbox.maps.extension.style.expressions.dsl.generated.literal
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.addLayerBelow
import com.mapbox.maps.extension.style.layers.generated.symbolLayer
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

class PinsBatch(
    private val style: Style,
    private val helper: Helper,
    belowLayerId: String?,
    properties: StyleLayerProperties,
    filter: Expression?,
    features: List<Feature>,
    private val capacity: Int,
    shouldCluster: Boolean,
    clusterRadius: Long,
) {
    /**
     * Edited in place alongside idToFeatureMap, so both hold the same stored instances; this
     * collection is what the source receives.
     */
    private val featureCollection: FeatureCollection = FeatureCollection.fromFeatures(CopyOnWriteArrayList())
    private val idToFeatureMap = LinkedHashMap<String, Feature>()

    /**
     * A shared counter gives each batch distinct layer and source ids; the first batch gets 1.
     */
    val id: Int = ID_GENERATOR.incrementAndGet()
    val layerId: String
    private val sourceId: String
    private val source: GeoJsonSource

    init {
        require(capacity > 0) { "capacity must be a positive number" }
        layerId = "symbols-batch-$id-layer-id"
        sourceId = "symbols-batch-$id-source-id"
        source = geoJsonSource(sourceId) {
            cluster(shouldCluster)
            clusterRadius(clusterRadius)
            clusterMaxZoom(17L)
            tolerance(0.5)
            // Maps each point to 1 if its over-max-walking-distance property is true, else 0, and
            // sums these per cluster; a cluster of 3 pins with 2 flagged gets 2.
            clusterProperty(
                "over_max_walking_on_cluster",
                Expression.sum(accumulated(), get("over_max_walking_on_cluster")),
                Expression.switchCase(
                    Expression.eq(get("over-max-walking-distance"), literal(true)),
                    literal(1L),
                    literal(0L)
                )
            )
        }
        var symbolLayer = symbolLayer(layerId, sourceId) {
            properties.symbolLayerProperties(this)
        }
        // The filter applies to the single-pin layer only; the cluster layer keeps its own filter.
        if (filter != null) {
            symbolLayer = symbolLayer.filter(filter)
        }
        val pointCount = Expression.toNumber(get("point_count"))
        // point_count exists only on cluster features, so this limits the cluster layer to
        // clusters; the opacity check below dims 3 of 3 flagged but not 2 of 3.
        val filterExistCluster = Expression.gt(pointCount, literal(1L))
        val clusterLayer = symbolLayer("$layerId-cluster", sourceId) {
            properties.clusterProperties(this)
            filter(filterExistCluster)
            // Dim clusters in which every point is beyond the maximum walking distance
            iconOpacity(
                Expression.switchCase(
                    Expression.gte(get("over_max_walking_on_cluster"), pointCount),
                    literal(OpacityLevel.SEMI_OPAQUE_30.value),
                    literal(OpacityLevel.VISIBLE.value)
                )
            )
        }

        style.addSource(source)
        // The cluster layer is added second, so in both branches it is drawn above the single-pin
        // layer.
        if (belowLayerId == null) {
            style.addLayer(symbolLayer)
            style.addLayer(clusterLayer)
        } else {
            style.addLayerBelow(symbolLayer, belowLayerId)
            style.addLayerBelow(clusterLayer, belowLayerId)
        }
        if (features.isNotEmpty()) {
            require(features.size <= capacity) { "number of features must not be greater than capacity" }
            features.forEach {
                val feature = helper.mapToSelectedFeatureIfRequired(it)
                helper.addAvailabilityMarkerIfRequired(feature)
                // Keyed by the incoming entityId; a repeated id keeps only its last feature, and
                // only the map's values reach the collection.
                idToFeatureMap[it.entityId] = feature
            }
            featureCollection.features()!!.addAll(idToFeatureMap.values)
            updateSource()
        }
    }

    /**
     * Returns a copy in first-insertion order; replacing a feature keeps its key's position.
     */
    fun featureIds(): List<String> {
        return ArrayList(idToFeatureMap.keys)
    }

    /**
     * Treats features as the full new set: missing ids are dropped first, so a full batch can swap
     * ids (capacity 2 holding A,B, updated with B,C). The source is pushed only if something
     * changed.
     */
    fun update(features: List<Feature>) {
        val requiredFeatures = featureCollection.features()!!

        val additionalIds = features.map { it.entityId }
        var needsUpdate = idToFeatureMap.filterNot {
            additionalIds.contains(it.key)
        }.toList().also {
            it.forEach { (key, value) ->
                idToFeatureMap.remove(key)
                helper.ensureImageRemovedFromMapRes(value)
                requiredFeatures.remove(value)
            }
        }.isNotEmpty()
        features.forEach { feature ->
            val entityId = feature.entityId
            val existingFeature = idToFeatureMap[entityId]
            if (existingFeature == null) {
                require(capacity - idToFeatureMap.size > 0) { "insufficient capacity to add new feature: $feature" }
                val featureToAdd = helper.mapToSelectedFeatureIfRequired(feature)
                helper.addAvailabilityMarkerIfRequired(featureToAdd)
                idToFeatureMap[entityId] = featureToAdd
                requiredFeatures.add(featureToAdd)
                needsUpdate = true
            } else if (existingFeature.geometry() != feature.geometry()
                || existingFeature.isActiveParkingSession != feature.isActiveParkingSession
                || existingFeature.isHideAmount != feature.isHideAmount
                || existingFeature.availabilityData != feature.availabilityData
                || existingFeature.isOverMaxWalkingDistance != feature.isOverMaxWalkingDistance
                || feature.isSelectedPin
                || existingFeature.customIconId != feature.customIconId
            ) {
                // Replaced when any compared field differs from the stored feature, or always when
                // the incoming one is a selected pin; the old image is released before the new one
                // is prepared.
                requiredFeatures.remove(existingFeature)
                helper.ensureImageRemovedFromMapRes(existingFeature)
                val featureToAdd = helper.mapToSelectedFeatureIfRequired(feature)
                helper.addAvailabilityMarkerIfRequired(featureToAdd)
                idToFeatureMap[entityId] = featureToAdd
                requiredFeatures.add(featureToAdd)
                needsUpdate = true
            }
        }
        if (needsUpdate) {
            updateSource()
        }
    }

    /**
     * Style layers and source are removed only while the style is valid; the local map and list
     * are cleared either way.
     */
    fun onDestroy() {
        featureCollection.features()!!.clear()
        idToFeatureMap.clear()
        if (style.isValid) {
            style.removeStyleLayer(layerId)
            style.removeStyleLayer("$layerId-cluster")
            style.removeStyleSource(source.sourceId)
        }
    }

    /**
     * Hands the source the same collection object, so it reflects whatever the list now holds.
     */
    private fun updateSource() {
        source.featureCollection(featureCollection)
    }

    companion object {
        private val ID_GENERATOR = AtomicInteger(0)
    }

    /**
     * mapToSelectedFeatureIfRequired's result is what gets stored and later compared;
     * ensureImageRemovedFromMapRes runs when update drops or replaces a stored feature.
     */
    interface Helper {
        fun addAvailabilityMarkerIfRequired(feature: Feature)

        fun mapToSelectedFeatureIfRequired(feature: Feature): Feature

        fun ensureImageRemovedFromMapRes(feature: Feature)
    }
}
