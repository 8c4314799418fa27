/*
 * Shows filter options as rows with an icon, a text label and a checkbox, backed by a ListAdapter
 * that diffs each submitted list. Each row binds one MapFilterItem. A checkbox change does not
 * alter the list; it is reported to the registered listener as a copy of the item with the new
 * checked value. The owner must therefore submit an updated list for the change to stay on screen.
 */
package com.jalvoria.mobile.appyparking.ui.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.jalvoria.mobile.appyparking.R

class FilterParamRecyclerAdapter : ListAdapter<MapFilterItem, FilterParamRecyclerAdapter.ViewHolder>(DIFF) {
    /**
     * Stays null until setParamActionListener is called; checkbox changes made before then are not
     * reported.
     */
    private var listener: ParamActionListener? = null

    /**
     * Items count as the same only when they are equal by ==, and their contents count as the same
     * when their name resource ids match.
     */
    object DIFF : DiffUtil.ItemCallback<MapFilterItem>() {
        override fun areItemsTheSame(oldItem: MapFilterItem, newItem: MapFilterItem): Boolean = oldItem == newItem

        override fun areContentsTheSame(oldItem: MapFilterItem, newItem: MapFilterItem): Boolean =
            oldItem.name == newItem.name
    }

    interface ParamActionListener {
        fun onCheckedItem(filterItem: MapFilterItem)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val iconImageView: ImageView = itemView.findViewById(R.id.paramIconImageView)
        private val nameTextView: TextView = itemView.findViewById(R.id.paramDisplayNameTextView)
        private val selectionCheckBox: CheckBox = itemView.findViewById(R.id.paramSelectionCheckBox)

        fun bind(filterItem: MapFilterItem) {
            iconImageView.setImageResource(filterItem.iconRes)
            // name holds a string resource id, resolved here against the row's context.
            nameTextView.text = itemView.context.getText(filterItem.name)
            // The listener is cleared first because a recycled row still carries the previous
            // item's listener, which would otherwise fire when isChecked is set below and report a
            // change the user never made.
            selectionCheckBox.setOnCheckedChangeListener(null)
            selectionCheckBox.isChecked = filterItem.isChecked
            // Error items get the warning tint; isError is stamped on every item by
            // MapFilterCategoryView.setParams.
            selectionCheckBox.buttonTintList =
                itemView.resources.getColorStateList(
                    if (filterItem.isError) {
                        R.color.map_filters_warning
                    } else {
                        R.color.map_filters_checkbox
                    },
                    null
                )
            // Captures the item from this bind, so the reported copy keeps that item's other
            // fields as they were when the row was bound.
            selectionCheckBox.setOnCheckedChangeListener { _, checked ->
                listener?.onCheckedItem(
                    filterItem.copy(
                        isChecked = checked
                    )
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.map_layer_filter_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val vehicleType = getItem(position)
        holder.bind(vehicleType)
    }

    fun setParamActionListener(listener: ParamActionListener) {
        this.listener = listener
    }

    /**
     * Used as the stable id once setHasStableIds(true) is set, so a row's id is its position; the
     * third row, for example, has id 2.
     */
    override fun getItemId(position: Int): Long = position.toLong()
}
