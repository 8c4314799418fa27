// Stand-in for the Mapbox Navigation SDK v2 result consumer (not served here).
package com.mapbox.navigation.ui.base.util

fun interface MapboxNavigationConsumer<T> {
    fun accept(value: T)
}
