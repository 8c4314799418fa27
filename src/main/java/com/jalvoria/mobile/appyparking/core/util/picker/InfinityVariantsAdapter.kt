/*
 * Shows a paged, possibly endless run of LocalDate values as scroll-picker rows, formatting each
 * one with a caller-supplied function that also receives the row position.
 */
package com.jalvoria.mobile.appyparking.core.util.picker

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import com.jalvoria.mobile.appyparking.databinding.ViewScrollPickerItemBinding
import org.joda.time.LocalDate

class InfinityVariantsAdapter(
    private val itemFormatter: (value: LocalDate, position: Int) -> String
) : PagingDataAdapter<LocalDate, VariantsViewHolder>(diffCallback) {

    companion object {
        /**
         * Dates are compared by equality for both identity and content, so a date that stays in
         * the list keeps its row.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<LocalDate>() {
            override fun areItemsTheSame(oldItem: LocalDate, newItem: LocalDate) = oldItem == newItem
            override fun areContentsTheSame(oldItem: LocalDate, newItem: LocalDate) = oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VariantsViewHolder {
        val binding =
            ViewScrollPickerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VariantsViewHolder(binding)
    }

    override fun onBindViewHolder(holder: VariantsViewHolder, position: Int) {
        // getItem returns null for a placeholder that has not loaded yet, and the assertion turns
        // that into an exception.
        val item = getItem(position)!!
        holder.bind(itemFormatter.invoke(item, position))
    }

    /**
     * Reads a date at a position under the same non-null rule.
     */
    fun getItemByPosition(position: Int) = getItem(position)!!
}
