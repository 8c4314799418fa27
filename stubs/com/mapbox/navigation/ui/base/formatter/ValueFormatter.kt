// Stand-in for the Mapbox Navigation SDK v2 ValueFormatter (not served here).
package com.mapbox.navigation.ui.base.formatter

fun interface ValueFormatter<in T, out R> {
    fun format(update: T): R
}
