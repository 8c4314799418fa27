// Stand-in for the Mapbox Maps SDK v10 Style (not served here): keeps the sources (GeoJSON with
// their features), layers (bottom to top, with properties and filters) and images that the app
// adds, and answers the lookups the app makes. Nothing is drawn.
package com.mapbox.maps

import android.graphics.Bitmap
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.sources.Source
import java.nio.ByteBuffer
import java.util.concurrent.CopyOnWriteArrayList

class Style internal constructor(val styleURI: String, internal val map: MapboxMap?) {
    internal val sourceMap = LinkedHashMap<String, Source>()

    /** Bottom to top, as drawn. */
    internal val layerList = CopyOnWriteArrayList<Layer>()
    internal val imageMap = LinkedHashMap<String, Bitmap>()
    private var valid = true

    /** False once another style replaced this one. Both the property (v11) and the call (v10) spelling. */
    @get:JvmName("getIsValid")
    val isValid: Boolean get() = valid

    fun isValid(): Boolean = valid

    internal fun invalidate() {
        valid = false
    }

    fun styleSourceExists(sourceId: String): Boolean = sourceMap.containsKey(sourceId)

    fun styleLayerExists(layerId: String): Boolean = layerList.any { it.layerId == layerId }

    fun removeStyleLayer(layerId: String) {
        layerList.filter { it.layerId == layerId }.forEach {
            layerList.remove(it)
            it.style = null
        }
    }

    fun removeStyleSource(sourceId: String) {
        sourceMap.remove(sourceId)?.style = null
    }

    fun addImage(imageId: String, bitmap: Bitmap) {
        imageMap[imageId] = bitmap
    }

    fun removeStyleImage(imageId: String) {
        imageMap.remove(imageId)
    }

    fun hasStyleImage(imageId: String): Boolean = imageMap.containsKey(imageId)

    fun getStyleImage(imageId: String): Image? = imageMap[imageId]?.let { bitmap ->
        val argb = if (bitmap.config == Bitmap.Config.ARGB_8888) bitmap else bitmap.copy(Bitmap.Config.ARGB_8888, false)
        val buffer = ByteBuffer.allocate(argb.width * argb.height * 4)
        argb.copyPixelsToBuffer(buffer)
        Image(argb.width, argb.height, buffer.array())
    }

    /** Ids of the layers from bottom to top (for tests and the start program). */
    val styleLayerIds: List<String> get() = layerList.map { it.layerId }

    /** Adds [layer] above [above], below [below], at index [at], or on top; a layer id already present is not added again. */
    internal fun addLayerAt(layer: Layer, above: String? = null, below: String? = null, at: Int? = null) {
        if (styleLayerExists(layer.layerId)) return
        val aboveIndex = above?.let { id -> layerList.indexOfFirst { it.layerId == id } } ?: -1
        val belowIndex = below?.let { id -> layerList.indexOfFirst { it.layerId == id } } ?: -1
        val index = when {
            aboveIndex >= 0 -> aboveIndex + 1
            belowIndex >= 0 -> belowIndex
            at != null -> at.coerceIn(0, layerList.size)
            else -> layerList.size
        }
        layerList.add(index, layer)
        layer.style = this
    }

    internal fun addSourceInternal(source: Source) {
        if (sourceMap.containsKey(source.sourceId)) return
        sourceMap[source.sourceId] = source
        source.style = this
        sourceDataChanged(source.sourceId)
    }

    internal fun sourceDataChanged(sourceId: String) {
        if (valid) map?.sourceDataLoaded(sourceId)
    }

    fun interface OnStyleLoaded {
        fun onStyleLoaded(style: Style)
    }

    companion object {
        const val MAPBOX_STREETS = "mapbox://styles/mapbox/streets-v11"
    }
}
