// Stand-in for the Mapbox Maps SDK v10 style sources (not served here): the Source base type and
// the Style extension functions of this package.
package com.mapbox.maps.extension.style.sources

import com.mapbox.maps.Style

abstract class Source internal constructor(val sourceId: String) {
    internal var style: Style? = null
}

fun Style.addSource(source: Source) = addSourceInternal(source)

fun Style.getSource(sourceId: String): Source? = sourceMap[sourceId]

inline fun <reified T : Source> Style.getSourceAs(sourceId: String): T? = getSource(sourceId) as? T
