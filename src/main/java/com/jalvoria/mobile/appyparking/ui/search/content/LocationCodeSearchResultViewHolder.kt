/*
 * Shows a location-code search result as a row: bind copies the item's title and subtitle into the
 * layout and sets a hashtag icon.
 */
package com.jalvoria.mobile.appyparking.ui.search.content

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.databinding.PlaceSearchItemLocationCodeBinding
import com.jalvoria.mobile.appyparking.ui.search.SearchResultItem

class LocationCodeSearchResultViewHolder(private val binding: PlaceSearchItemLocationCodeBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(item: SearchResultItem.LocationCode) = with(binding) {
        placeTitle.text = item.title
        placeSubtitle.text = item.subtitle
        // The icon is the same for every item and is reloaded from the row's context on each bind.
        placeIcon.setImageDrawable(
            ContextCompat.getDrawable(root.context, R.drawable.ic_hashtag))

    }
}
