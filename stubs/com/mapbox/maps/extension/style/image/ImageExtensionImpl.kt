// Stand-in for the Mapbox Maps SDK v10 image extension of the style DSL (not served here): an
// image id with its bitmap, added to the Style when the style extension is loaded.
package com.mapbox.maps.extension.style.image

import android.graphics.Bitmap

class ImageExtensionImpl(val builder: Builder) {
    val imageId: String get() = builder.imageId
    val bitmap: Bitmap? get() = builder.bitmap

    class Builder(val imageId: String) {
        internal var bitmap: Bitmap? = null

        fun bitmap(bitmap: Bitmap) = apply { this.bitmap = bitmap }
        fun build() = ImageExtensionImpl(this)
    }
}

fun image(imageId: String, block: ImageExtensionImpl.Builder.() -> Unit): ImageExtensionImpl =
    ImageExtensionImpl.Builder(imageId).apply(block).build()
