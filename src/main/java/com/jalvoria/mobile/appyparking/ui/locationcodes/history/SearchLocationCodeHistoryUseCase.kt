/*
 * Keeps a newest-first history of chosen location codes, capped at five entries. Each selection
 * becomes a history item stamped with the current time. Any older entry with the same code is
 * dropped, the new item goes to the front, and the trimmed list is written back in full.
 */
package com.jalvoria.mobile.appyparking.ui.locationcodes.history

import com.jalvoria.mobile.appyparking.ui.search.SearchResultItem

class SearchLocationCodeHistoryUseCase(private val storage: SearchLocationCodeHistoryStorage) {

    fun getItems(): List<LocatioCodeHistoryItem> {
        return storage.getItems()
    }

    fun onPlaceSelected(selectedPlace: SearchResultItem.LocationCode) {
        val items = getItems()

        val place =
            LocatioCodeHistoryItem(
                locationCode = selectedPlace.title,
                address = selectedPlace.subtitle,
                masterEntityId = selectedPlace.entityId,
                authorityId = selectedPlace.authorityId,
                timestamp = System.currentTimeMillis(),
                point = selectedPlace.point,
                supportsPayments = selectedPlace.supportsPayments
            )

        // Since equality compares only the code, a reselected code matches its old entry even when
        // its address or timestamp differ.
        val existingItem = items.firstOrNull { it == place } // Uses equals() with locationCode

        val updatedItems =
            if (existingItem != null) {
                val newItems = items.toMutableList()
                newItems.remove(existingItem) // Move the item to the top
                listOf(place) + newItems      // Add the new place to the top
            } else {
                listOf(place) + items         // Add new place to the beginning
            }
        // Example: if A to E are stored and F is selected, the result is F, A, B, C, D and E is
        // dropped. If C is reselected instead, the result is C, A, B, D, E.
        val finalList = updatedItems.take(MAX_HISTORY_ITEMS_LOCATION_CODE) // Limit the size

        storage.setItems(finalList)
    }

    companion object {
        const val MAX_HISTORY_ITEMS_LOCATION_CODE = 5
    }
}
