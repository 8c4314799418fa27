/*
 * Wraps any view binding's root as a progress row; no data is bound.
 */
package com.jalvoria.mobile.appyparking.ui.search.content

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

class ProgressIndicatorResultViewHolder(private val binding: ViewBinding) :
    RecyclerView.ViewHolder(binding.root)
