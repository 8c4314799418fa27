// Stand-in for the Mapbox Maps SDK v10 GeoJsonSource (not served here): keeps its features (set by
// featureCollection/feature/geometry/data) and its clustering options. Points are never clustered
// by this stand-in.
package com.mapbox.maps.extension.style.sources.generated

import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Geometry
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.sources.Source

class GeoJsonSource(builder: Builder) : Source(builder.sourceId) {
    /** The source's features, a copy taken at each update. */
    @Volatile
    var features: List<Feature> = emptyList()
        private set

    /**
     * The cluster options are only kept: features are never grouped into clusters, whereas the
     * real source clusters points when cluster is true.
     */
    val cluster: Boolean = builder.cluster
    val clusterRadius: Long = builder.clusterRadius
    val clusterMaxZoom: Long? = builder.clusterMaxZoom
    val tolerance: Double? = builder.tolerance
    val clusterProperties: Map<String, Pair<Expression, Expression>> = builder.clusterProperties.toMap()

    init {
        builder.initialFeatures?.let { features = it }
    }

    private fun update(newFeatures: List<Feature>) = apply {
        features = ArrayList(newFeatures)
        style?.sourceDataChanged(sourceId)
    }

    fun featureCollection(value: FeatureCollection) = update(value.features() ?: emptyList())
    fun feature(value: Feature) = update(listOf(value))
    fun geometry(value: Geometry) = update(listOf(Feature.fromGeometry(value)))
    fun data(value: String) = featureCollection(FeatureCollection.fromJson(value))

    class Builder(val sourceId: String) {
        internal var cluster = false
        internal var clusterRadius = 50L
        internal var clusterMaxZoom: Long? = null
        internal var tolerance: Double? = null
        internal val clusterProperties = LinkedHashMap<String, Pair<Expression, Expression>>()
        internal var initialFeatures: List<Feature>? = null

        fun cluster(value: Boolean) = apply { cluster = value }
        fun clusterRadius(value: Long) = apply { clusterRadius = value }
        fun clusterMaxZoom(value: Long) = apply { clusterMaxZoom = value }
        fun tolerance(value: Double) = apply { tolerance = value }
        fun clusterProperty(propertyName: String, mapExpr: Expression, reduceExpr: Expression) =
            apply { clusterProperties[propertyName] = reduceExpr to mapExpr }
        fun featureCollection(value: FeatureCollection) = apply { initialFeatures = ArrayList(value.features() ?: emptyList()) }
        fun build() = GeoJsonSource(this)
    }
}

fun geoJsonSource(id: String, block: GeoJsonSource.Builder.() -> Unit = {}): GeoJsonSource =
    GeoJsonSource.Builder(id).apply(block).build()
