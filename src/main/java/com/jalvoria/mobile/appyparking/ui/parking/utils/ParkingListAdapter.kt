/*
 * Renders parking entries and footer rows in a RecyclerView, with ListAdapter diffing each
 * submitted list through DiffCallback. getItemViewType maps each ParkingListItem subtype to a view
 * type constant. onCreateViewHolder turns that constant into the matching holder, and
 * onBindViewHolder casts the item back to the subtype that holder expects. Both holder kinds share
 * the one click callback given at construction.
 */
package com.jalvoria.mobile.appyparking.ui.parking.utils

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.jalvoria.mobile.appyparking.databinding.ViewParkingSessionItemBinding
import com.jalvoria.mobile.appyparking.databinding.ViewParkingSessionListFooterBinding

class ParkingListAdapter(
        private val onItemClick: OnItemClick
) : ListAdapter<ParkingListItem, RecyclerView.ViewHolder>(DiffCallback()) {

    companion object {
        private const val ID_FOOTER = 1
        private const val ID_ITEM = 2
    }

    override fun getItemViewType(position: Int): Int {
        // The when is an expression over the sealed class, so adding a subtype fails to compile
        // here until it gets a view type.
        return when (val item = getItem(position)) {
            is ParkingListItem.Footer -> ID_FOOTER
            is ParkingListItem.Item -> ID_ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            ID_FOOTER ->
                ParkingListFooterViewHolder(
                        binding = ViewParkingSessionListFooterBinding.inflate(inflater, parent, false),
                        onItemClick = onItemClick
                )
            ID_ITEM -> ParkingListItemViewHolder(
                    binding = ViewParkingSessionItemBinding.inflate(inflater, parent, false),
                    onItemClick = onItemClick
            )
            else -> throw IllegalStateException("ViewType $viewType not support")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when (holder) {
            is ParkingListFooterViewHolder -> holder.bind(item = item as ParkingListItem.Footer)
            is ParkingListItemViewHolder -> holder.bind(item = item as ParkingListItem.Item)
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<ParkingListItem>() {
        override fun areItemsTheSame(oldItem: ParkingListItem, newItem: ParkingListItem): Boolean =
                oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: ParkingListItem, newItem: ParkingListItem): Boolean =
                oldItem == newItem
    }

    interface OnItemClick {
        fun onItemClicked(item: ParkingListItem)
    }
}
