package com.jalvoria.mobile.appyparking.ui.search.content

import androidx.recyclerview.widget.RecyclerView

import com.jalvoria.mobile.appyparking.databinding.PlaceSearchItemNotFoundBinding

/**
 * Shown for a query too short to search. It reuses the not-found layout and binds no item data.
 */
class WarningSearchResultViewHolder(private val binding: PlaceSearchItemNotFoundBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind() {
        // Nothing to bind: the layout as inflated is the warning.
    }
}
