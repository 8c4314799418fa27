/*
 * Wraps any view binding's root as a row; it binds no item data.
 */
package com.jalvoria.mobile.appyparking.ui.search.content

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

class LocationCodeInfoBannerResultViewHolder(private val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)
