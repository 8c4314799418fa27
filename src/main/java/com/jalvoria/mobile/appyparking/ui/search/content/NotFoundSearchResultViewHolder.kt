/*
 * Shows a not-found row whose message is built from the query that was searched.
 */
package com.jalvoria.mobile.appyparking.ui.search.content

import androidx.recyclerview.widget.RecyclerView

import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.databinding.PlaceSearchItemNotFoundBinding
import com.jalvoria.mobile.appyparking.ui.search.SearchResultItem

class NotFoundSearchResultViewHolder(private val binding: PlaceSearchItemNotFoundBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(item: SearchResultItem.NotFound) {
        // Formats the query_not_found string with item.query as its argument, so the searched text
        // appears inside the message.
        binding.notFoundTitle.text = binding.root.resources.getString(R.string.query_not_found, item.query)
    }
}
