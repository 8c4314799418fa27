/*
 * Models a search outcome as either a list of result items or an error, and lets two outcomes be
 * combined with plus.
 */
package com.jalvoria.mobile.appyparking.ui.search

sealed class PlaceSearchState {
    data class SearchResult(val items: List<SearchResultItem>) : PlaceSearchState()
    data class Error(val error: Throwable) : PlaceSearchState()

    operator fun plus(value: PlaceSearchState): PlaceSearchState {
        /**
         * Items concatenate with the receiver's first; result plus error keeps the items, while
         * error plus anything yields the right operand.
         */
        return when (this) {
            is SearchResult ->  SearchResult(
                this.items + if (value is SearchResult) value.items else listOf()
            )
            else -> value
        }
    }
}
