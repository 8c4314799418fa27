// Stand-in for the Mapbox Maps SDK v10 generated layers and their DSL (not served here): symbol,
// fill, line and circle layers that keep the properties the app sets.
package com.mapbox.maps.extension.style.layers.generated

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin
import com.mapbox.maps.extension.style.types.StyleTransition

interface SymbolLayerDsl {
    fun filter(filter: Expression): SymbolLayer
    fun iconImage(iconImage: String): SymbolLayer
    fun iconImage(iconImage: Expression): SymbolLayer
    fun iconOpacity(iconOpacity: Expression): SymbolLayer
    fun iconAllowOverlap(iconAllowOverlap: Boolean): SymbolLayer
    fun iconSize(iconSize: Expression): SymbolLayer
    fun iconOffset(iconOffset: Expression): SymbolLayer
    fun iconAnchor(iconAnchor: IconAnchor): SymbolLayer
}

/**
 * Setting a property or filter here only records it in properties or filterExpression: nothing is
 * checked or drawn, and a Style that already holds the layer is not told of the change, whereas
 * the real layer applies each change to the style it was added to.
 */
class SymbolLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId), SymbolLayerDsl {
    override val type get() = "symbol"
    override fun filter(filter: Expression) = apply { filterExpression = filter }
    override fun iconImage(iconImage: String) = apply { setProperty("icon-image", iconImage) }
    override fun iconImage(iconImage: Expression) = apply { setProperty("icon-image", iconImage) }
    override fun iconOpacity(iconOpacity: Expression) = apply { setProperty("icon-opacity", iconOpacity) }
    override fun iconAllowOverlap(iconAllowOverlap: Boolean) = apply { setProperty("icon-allow-overlap", iconAllowOverlap) }
    override fun iconSize(iconSize: Expression) = apply { setProperty("icon-size", iconSize) }
    override fun iconOffset(iconOffset: Expression) = apply { setProperty("icon-offset", iconOffset) }
    override fun iconAnchor(iconAnchor: IconAnchor) = apply { setProperty("icon-anchor", iconAnchor) }
}

fun symbolLayer(layerId: String, sourceId: String, block: SymbolLayerDsl.() -> Unit): SymbolLayer =
    SymbolLayer(layerId, sourceId).apply(block)

interface FillLayerDsl {
    fun filter(filter: Expression): FillLayer
    fun fillColor(fillColor: Int): FillLayer
    fun fillColor(fillColor: Expression): FillLayer
    fun fillOpacity(fillOpacity: Double): FillLayer
    fun fillOpacity(fillOpacity: Expression): FillLayer
}

/**
 * fillOpacityTransition is on the class, not on FillLayerDsl, so it cannot be called inside a
 * fillLayer block here, while the real FillLayerDsl offers it; the same holds for
 * lineOpacityTransition and LineLayerDsl.
 */
class FillLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId), FillLayerDsl {
    override val type get() = "fill"
    override fun filter(filter: Expression) = apply { filterExpression = filter }
    override fun fillColor(fillColor: Int) = apply { setProperty("fill-color", fillColor) }
    override fun fillColor(fillColor: Expression) = apply { setProperty("fill-color", fillColor) }
    override fun fillOpacity(fillOpacity: Double) = apply { setProperty("fill-opacity", fillOpacity) }
    override fun fillOpacity(fillOpacity: Expression) = apply { setProperty("fill-opacity", fillOpacity) }
    fun fillOpacityTransition(options: StyleTransition) = apply { setProperty("fill-opacity-transition", options) }
}

fun fillLayer(layerId: String, sourceId: String, block: FillLayerDsl.() -> Unit): FillLayer =
    FillLayer(layerId, sourceId).apply(block)

interface LineLayerDsl {
    fun filter(filter: Expression): LineLayer
    fun lineColor(lineColor: Int): LineLayer
    fun lineWidth(lineWidth: Double): LineLayer
    fun lineWidth(lineWidth: Expression): LineLayer
    fun lineCap(lineCap: LineCap): LineLayer
    fun lineJoin(lineJoin: LineJoin): LineLayer
    fun lineOpacity(lineOpacity: Double): LineLayer
    fun lineOpacity(lineOpacity: Expression): LineLayer
}

class LineLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId), LineLayerDsl {
    override val type get() = "line"
    override fun filter(filter: Expression) = apply { filterExpression = filter }
    override fun lineColor(lineColor: Int) = apply { setProperty("line-color", lineColor) }
    override fun lineWidth(lineWidth: Double) = apply { setProperty("line-width", lineWidth) }
    override fun lineWidth(lineWidth: Expression) = apply { setProperty("line-width", lineWidth) }
    override fun lineCap(lineCap: LineCap) = apply { setProperty("line-cap", lineCap) }
    override fun lineJoin(lineJoin: LineJoin) = apply { setProperty("line-join", lineJoin) }
    override fun lineOpacity(lineOpacity: Double) = apply { setProperty("line-opacity", lineOpacity) }
    override fun lineOpacity(lineOpacity: Expression) = apply { setProperty("line-opacity", lineOpacity) }
    fun lineOpacityTransition(options: StyleTransition) = apply { setProperty("line-opacity-transition", options) }
}

fun lineLayer(layerId: String, sourceId: String, block: LineLayerDsl.() -> Unit): LineLayer =
    LineLayer(layerId, sourceId).apply(block)

interface CircleLayerDsl {
    fun filter(filter: Expression): CircleLayer
    fun circleRadius(circleRadius: Expression): CircleLayer
    fun circleColor(circleColor: Int): CircleLayer
    fun circleOpacity(circleOpacity: Double): CircleLayer
    fun circleStrokeColor(circleStrokeColor: Int): CircleLayer
    fun circleStrokeWidth(circleStrokeWidth: Double): CircleLayer
    fun circleStrokeOpacity(circleStrokeOpacity: Double): CircleLayer
}

class CircleLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId), CircleLayerDsl {
    override val type get() = "circle"
    override fun filter(filter: Expression) = apply { filterExpression = filter }
    override fun circleRadius(circleRadius: Expression) = apply { setProperty("circle-radius", circleRadius) }
    override fun circleColor(circleColor: Int) = apply { setProperty("circle-color", circleColor) }
    override fun circleOpacity(circleOpacity: Double) = apply { setProperty("circle-opacity", circleOpacity) }
    override fun circleStrokeColor(circleStrokeColor: Int) = apply { setProperty("circle-stroke-color", circleStrokeColor) }
    override fun circleStrokeWidth(circleStrokeWidth: Double) = apply { setProperty("circle-stroke-width", circleStrokeWidth) }
    override fun circleStrokeOpacity(circleStrokeOpacity: Double) = apply { setProperty("circle-stroke-opacity", circleStrokeOpacity) }
}

fun circleLayer(layerId: String, sourceId: String, block: CircleLayerDsl.() -> Unit): CircleLayer =
    CircleLayer(layerId, sourceId).apply(block)
