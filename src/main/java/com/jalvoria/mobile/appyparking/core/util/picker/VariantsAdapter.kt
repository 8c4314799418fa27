/*
 * Plain RecyclerView adapter over a list of Int values that formats each value with the supplied
 * function into the shared scroll-picker row layout.
 */
package com.jalvoria.mobile.appyparking.core.util.picker

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalvoria.mobile.appyparking.databinding.ViewScrollPickerItemBinding

class VariantsAdapter(private val itemFormatter: (value: Int) -> String) :
    RecyclerView.Adapter<VariantsViewHolder>() {

    var items: List<Int> = emptyList()
        set(value) {
            field = value
            // Replacing the list always redraws every row with no diffing, and an empty list
            // leaves the picker with no rows.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VariantsViewHolder {
        val binding =
            ViewScrollPickerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VariantsViewHolder(binding)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: VariantsViewHolder, position: Int) {
        // The formatter gets only the value, while the paged date adapter also passes the
        // position.
        val item = items[position]
        holder.bind(itemFormatter.invoke(item))
    }
}
