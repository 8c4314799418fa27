// Stand-in for the Mapbox Maps SDK v10 style extension DSL (not served here): a style URI with
// the sources, images and layers (with their positions) to add once the style is loaded.
package com.mapbox.maps.extension.style

import com.mapbox.maps.extension.style.image.ImageExtensionImpl
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.LayerAtPosition
import com.mapbox.maps.extension.style.sources.Source

interface StyleContract {
    interface StyleExtension {
        val styleUri: String
        val sources: List<Source>
        val images: List<ImageExtensionImpl>
        val layers: List<LayerAtPosition>
    }
}

class StyleExtensionImpl private constructor(builder: Builder) : StyleContract.StyleExtension {
    override val styleUri: String = builder.style
    override val sources: List<Source> = builder.sources.toList()
    override val images: List<ImageExtensionImpl> = builder.images.toList()
    override val layers: List<LayerAtPosition> = builder.layers.toList()

    /**
     * Only the style URI, sources, images and layers are kept; the real builder also takes light,
     * terrain and transitions, which this stub has no way to set.
     */
    class Builder(val style: String) {
        internal val sources = mutableListOf<Source>()
        internal val images = mutableListOf<ImageExtensionImpl>()
        internal val layers = mutableListOf<LayerAtPosition>()

        fun addSource(source: Source) = apply { sources.add(source) }
        fun addImage(image: ImageExtensionImpl) = apply { images.add(image) }
        fun addLayer(layer: Layer) = apply { layers.add(LayerAtPosition(layer)) }
        fun addLayerAtPosition(layerAtPosition: LayerAtPosition) = apply { layers.add(layerAtPosition) }
        fun layerAtPosition(layer: Layer, above: String? = null, below: String? = null, at: Int? = null) =
            LayerAtPosition(layer, above, below, at)

        fun build(): StyleExtensionImpl = StyleExtensionImpl(this)
    }
}

fun style(styleUri: String, block: StyleExtensionImpl.Builder.() -> Unit): StyleContract.StyleExtension =
    StyleExtensionImpl.Builder(styleUri).apply(block).build()
