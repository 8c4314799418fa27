/*
 * Takes any view binding, so one holder can serve several not-found layouts whose content comes
 * only from the layout.
 */
package com.jalvoria.mobile.appyparking.ui.search.content

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

class LocationCodesNotFoundSearchResultViewHolder(private val binding: ViewBinding) :
    RecyclerView.ViewHolder(binding.root)
