// Stand-in for the Mapbox Maps SDK v10 style layers (not served here): a layer keeps its id, its
// source id, its properties (values or Expressions, by style-spec name) and its filter; the Style
// stand-in keeps the layers in drawing order. Also the Style extension functions of this package.
package com.mapbox.maps.extension.style.layers

import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.expressions.generated.Expression

abstract class Layer internal constructor(val layerId: String, val sourceId: String) {
    internal var style: Style? = null

    /** Properties by style-spec name, e.g. "fill-opacity", as the app set them. */
    val properties = LinkedHashMap<String, Any?>()

    /** The layer filter, or null. */
    var filterExpression: Expression? = null
        internal set

    abstract val type: String

    internal fun setProperty(name: String, value: Any?) {
        properties[name] = value
    }

    override fun toString() = "$type layer $layerId (source $sourceId) $properties filter=$filterExpression"
}

class LayerAtPosition(val layer: Layer, val above: String? = null, val below: String? = null, val at: Int? = null)

fun Style.addLayer(layer: Layer) = addLayerAt(layer)

fun Style.addLayerAbove(layer: Layer, above: String?) = addLayerAt(layer, above = above)

fun Style.addLayerBelow(layer: Layer, below: String?) = addLayerAt(layer, below = below)

fun Style.getLayer(layerId: String): Layer? = layerList.firstOrNull { it.layerId == layerId }

inline fun <reified T : Layer> Style.getLayerAs(layerId: String): T? = getLayer(layerId) as? T
