/*
 * Holds the current-location row's inflated view; no item data is bound to it.
 */
package com.jalvoria.mobile.appyparking.ui.search.content

import androidx.recyclerview.widget.RecyclerView

import com.jalvoria.mobile.appyparking.databinding.PlaceSearchItemCurrentLocationBinding

class CurrentLocationSearchResultViewHolder(binding: PlaceSearchItemCurrentLocationBinding) :
    RecyclerView.ViewHolder(binding.root)
