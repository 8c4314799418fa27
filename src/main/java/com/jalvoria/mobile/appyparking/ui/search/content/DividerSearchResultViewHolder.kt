/*
 * Holds a divider row's inflated view and binds no item data to it.
 */
package com.jalvoria.mobile.appyparking.ui.search.content

import androidx.recyclerview.widget.RecyclerView

import com.jalvoria.mobile.appyparking.databinding.PlaceSearchItemDividerBinding

class DividerSearchResultViewHolder(binding: PlaceSearchItemDividerBinding) : RecyclerView.ViewHolder(binding.root)
