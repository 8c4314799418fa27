// Stand-in for the Mapbox Maps SDK v10 layer property values (not served here): the constants the app uses.
package com.mapbox.maps.extension.style.layers.properties.generated

class LineCap private constructor(val value: String) {
    override fun toString() = value

    companion object {
        @JvmField val BUTT = LineCap("butt")
        @JvmField val ROUND = LineCap("round")
        @JvmField val SQUARE = LineCap("square")
    }
}

class LineJoin private constructor(val value: String) {
    override fun toString() = value

    companion object {
        @JvmField val BEVEL = LineJoin("bevel")
        @JvmField val ROUND = LineJoin("round")
        @JvmField val MITER = LineJoin("miter")
    }
}

class IconAnchor private constructor(val value: String) {
    override fun toString() = value

    companion object {
        @JvmField val CENTER = IconAnchor("center")
        @JvmField val TOP = IconAnchor("top")
        @JvmField val BOTTOM = IconAnchor("bottom")
    }
}
