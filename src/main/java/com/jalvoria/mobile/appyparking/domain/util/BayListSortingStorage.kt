/*
 * Holds the bay list sorting in memory only; get returns CHEAPEST until set is first called, and
 * nothing survives a new instance.
 */
package com.jalvoria.mobile.appyparking.domain.util

import com.jalvoria.mobile.appyparking.ui.main.baylist.sorting.SortingSpec

class BayListSortingStorage {
    private var storedBayListSorting: SortingSpec.Sorting? = null

    fun get() = storedBayListSorting ?: BayListSortingStorage.DEFAULT_BAY_LIST_SORTING

    fun set(sorting: SortingSpec.Sorting) {
        storedBayListSorting = sorting
    }

    companion object {
        val DEFAULT_BAY_LIST_SORTING = SortingSpec.Sorting.CHEAPEST
    }
}
