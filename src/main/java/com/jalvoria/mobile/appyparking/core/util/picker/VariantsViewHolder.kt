package com.jalvoria.mobile.appyparking.core.util.picker

import androidx.recyclerview.widget.RecyclerView
import com.jalvoria.mobile.appyparking.databinding.ViewScrollPickerItemBinding

/**
 * One row of a scroll picker: a single TextView showing the formatted value.
 */
class VariantsViewHolder(private val binding: ViewScrollPickerItemBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(text: String) {
        binding.scrollItem.text = text
    }
}
