/*
 * Keeps a newest-first place history of at most ten entries, capped by MAX_HISTORY_SIZE. Each
 * selected place is built into a stamped entry, moved or added to the front, and the whole list is
 * written back to storage.
 */
package com.jalvoria.mobile.appyparking.ui.search.history

import com.jalvoria.mobile.appyparking.ui.search.SearchResultItem
import com.mapbox.geojson.Point

class SearchPlaceHistoryUseCase(private val storage: SearchPlaceHistoryStorage) {

    fun getItems(): List<PlaceHistoryItem> {
        return storage.getItems()
    }

    fun onPlaceSelected(selectedPlace: SearchResultItem.Place) {
        val items = getItems()
        val newItem =PlaceHistoryItem(  title = selectedPlace.title,
            subtitle = selectedPlace.subtitle,
            point = selectedPlace.point ?: Point.fromLngLat(0.0, 0.0),
            timestamp = System.currentTimeMillis())
        // The match uses title and subtitle only, so a repeated place drops its old entry and
        // returns with a fresh point and timestamp.
        val duplicatingItem = items.find {
            it == newItem
        }
        val newList = if (duplicatingItem != null) {
            listOf(newItem) + items.toMutableList().apply { remove(duplicatingItem) }
        } else {
            listOf(newItem) + items
        }
        // With ten stored entries plus a new place, the list reaches eleven and the oldest last
        // entry is dropped.
        val trimmedList = newList.take(MAX_HISTORY_SIZE)
        storage.setItems(trimmedList)
    }

    companion object {
        const val MAX_HISTORY_SIZE = 10
    }
}
