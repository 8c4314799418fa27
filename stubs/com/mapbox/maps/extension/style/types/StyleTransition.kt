// Stand-in for the Mapbox Maps SDK v10 StyleTransition (not served here): kept as a value on the layer.
package com.mapbox.maps.extension.style.types

class StyleTransition private constructor(val duration: Long?, val delay: Long?) {
    class Builder {
        private var duration: Long? = null
        private var delay: Long? = null

        fun duration(duration: Long) = apply { this.duration = duration }
        fun delay(delay: Long) = apply { this.delay = delay }
        fun build() = StyleTransition(duration, delay)
    }

    override fun toString() = "{\"duration\": $duration, \"delay\": $delay}"
}
