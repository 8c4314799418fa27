/*
 * Is either the single shared NoData object or a payload wrapped in Data.
 */
package com.jalvoria.mobile.appyparking.ui.main.model

sealed class ParkingSuggestions {
    object NoData : ParkingSuggestions()
    data class Data(val payload: ParkingSuggestionsPayload) : ParkingSuggestions()
}
