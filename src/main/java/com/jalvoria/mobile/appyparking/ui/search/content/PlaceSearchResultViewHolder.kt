/*
 * Shows a place search result as a row: bind copies the item's title and subtitle into the layout
 * and sets an outlined pin icon. It follows the location-code row except for the icon.
 */
package com.jalvoria.mobile.appyparking.ui.search.content

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.databinding.PlaceSearchItemPlaceBinding
import com.jalvoria.mobile.appyparking.ui.search.SearchResultItem

class PlaceSearchResultViewHolder(private val binding: PlaceSearchItemPlaceBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: SearchResultItem.Place) = with(binding) {
        placeTitle.text = item.title
        placeSubtitle.text = item.subtitle
        placeIcon.setImageDrawable(
            ContextCompat.getDrawable(root.context, R.drawable.ic_pin_outlined))
    }
}
