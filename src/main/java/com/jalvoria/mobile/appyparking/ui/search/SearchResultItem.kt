/*
 * Models every row the search results list can show as one sealed hierarchy. Each variant fixes
 * its ItemViewType in its constructor, so an adapter can choose a layout from viewType alone.
 * Objects stand for fixed rows with no data, and data classes carry content. plus and asList let
 * callers build row lists by chaining items.
 */
package com.jalvoria.mobile.appyparking.ui.search

import androidx.annotation.StringRes
import com.mapbox.geojson.Point

sealed class SearchResultItem(
    val viewType: ItemViewType
) {

    /**
     * Returns a new two-element list with this item first. Adding another list to the result then
     * uses the standard List plus.
     */
    operator fun plus(item: SearchResultItem): List<SearchResultItem> {
        return listOf(this, item)
    }

    fun asList(): List<SearchResultItem> {
        return listOf(this)
    }

    object CurrentLocation : SearchResultItem(ItemViewType.CURRENT_LOCATION)

    object Divider : SearchResultItem(ItemViewType.DIVIDER)

    object ProgressIndicator : SearchResultItem(ItemViewType.PROGRESS_INDICATOR)

    object Warning : SearchResultItem(ItemViewType.WARNING)

    object NoRecentSearches : SearchResultItem(ItemViewType.NO_RECENT_SEARCHES)

    object LocationCodeInfoBanner : SearchResultItem(ItemViewType.LOCATION_CODE_INFO_BANNER)

    object LocationCodeNearbyNotFound : SearchResultItem(ItemViewType.LOCATION_CODE_NEARBY_NOT_FOUND)

    data class Title(
        @StringRes val textResId: Int
    ) : SearchResultItem(ItemViewType.TITLE)

    /**
     * Either mapbox_id or point may be null. SearchResultMapper sets mapbox_id for suggestion rows
     * and point for entity lookups.
     */
    data class Place(
        val title: String,
        val subtitle: String,
        val mapbox_id: String?,
        val point: Point?,
        val history: Boolean
    ) : SearchResultItem(ItemViewType.PLACE)

    data class LocationCode(
        val title: String,
        val subtitle: String,
        val history: Boolean,
        val entityId: String,
        val authorityId: String,
        val point: Point?,
        val supportsPayments: Boolean
    ) : SearchResultItem(ItemViewType.LOCATION_CODE)

    data class NotFound(
        val query: String
    ) : SearchResultItem(ItemViewType.NOT_FOUND)
}
