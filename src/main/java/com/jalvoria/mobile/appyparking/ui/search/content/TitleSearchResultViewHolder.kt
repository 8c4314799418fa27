/*
 * Shows a section title row whose text comes from the item's string resource id.
 */
package com.jalvoria.mobile.appyparking.ui.search.content

import androidx.recyclerview.widget.RecyclerView

import com.jalvoria.mobile.appyparking.databinding.PlaceSearchItemTitleBinding
import com.jalvoria.mobile.appyparking.ui.search.SearchResultItem

class TitleSearchResultViewHolder(private val binding: PlaceSearchItemTitleBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(item: SearchResultItem.Title) {
        // getText returns the resource as a CharSequence, which keeps any styling spans.
        binding.title.text = binding.root.context.getText(item.textResId)
    }
}
