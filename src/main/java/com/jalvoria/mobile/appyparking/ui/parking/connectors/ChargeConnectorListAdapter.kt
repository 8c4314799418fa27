/*
 * Shows charge connector rows in a RecyclerView using two view types, header and connector. Each
 * item's subclass picks a view type, the view type picks the holder, and the holder binds the
 * matching subclass. DiffUtil matches rows by id and rebinds them when any field differs, so a new
 * list with a different selection refreshes only the rows that changed.
 */
package com.jalvoria.mobile.appyparking.ui.parking.connectors

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.jalvoria.mobile.appyparking.databinding.ViewParkingSessionConnectorHeaderBinding
import com.jalvoria.mobile.appyparking.databinding.ViewParkingSessionConnectorItemBinding

class ChargeConnectorListAdapter(
    private val onItemClick: OnItemClick,
) : ListAdapter<ChargeConnectorItem, RecyclerView.ViewHolder>(DiffCallback()) {

    override fun getItemViewType(position: Int): Int {
        // The when is exhaustive over the sealed type, so a new subclass will not compile until it
        // is mapped here.
        return when (getItem(position)) {
            is ChargeConnectorItem.Header -> ID_HEADER
            is ChargeConnectorItem.Item -> ID_ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Only the two codes returned by getItemViewType are expected here.
        return when (viewType) {
            ID_HEADER -> {
                val binding = ViewParkingSessionConnectorHeaderBinding.inflate(inflater, parent, false)
                ChargeConnectorHeaderViewHolder(binding)
            }
            ID_ITEM -> {
                val binding = ViewParkingSessionConnectorItemBinding.inflate(inflater, parent, false)
                ChargeConnectorItemViewHolder(binding, onItemClick)
            }
            else -> error("ViewType $viewType not support")
        }
    }

    /**
     * The casts hold because each holder type is created for the view type that getItemViewType
     * returns for the same item subclass.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        if (holder is ChargeConnectorHeaderViewHolder) {
            holder.bind(item as ChargeConnectorItem.Header)
        } else if (holder is ChargeConnectorItemViewHolder) {
            holder.bind(item as ChargeConnectorItem.Item)
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<ChargeConnectorItem>() {
        /**
         * Rows keep their identity across lists when the header display name or the connector
         * evseId stays the same.
         */
        override fun areItemsTheSame(oldItem: ChargeConnectorItem, newItem: ChargeConnectorItem): Boolean =
            oldItem.id == newItem.id

        /**
         * Data class equality compares every field, so a change in isSelected, isAvailable or
         * background triggers a rebind.
         */
        override fun areContentsTheSame(oldItem: ChargeConnectorItem, newItem: ChargeConnectorItem): Boolean =
            oldItem == newItem
    }

    interface OnItemClick {
        /**
         * Declared to take the base type, though the connector holder only ever passes an Item.
         */
        fun onItemClicked(item: ChargeConnectorItem)
    }

    companion object {
        /**
         * Private view-type codes; they only need to be distinct from each other.
         */
        private const val ID_HEADER = 0x01
        private const val ID_ITEM = 0x02
    }
}
