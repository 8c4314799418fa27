/*
 * Binds a connector group header row: the row background comes from the item's drawable resource,
 * so its rounded corners match its place in the list.
 */
package com.jalvoria.mobile.appyparking.ui.parking.connectors

import androidx.recyclerview.widget.RecyclerView

import com.jalvoria.mobile.appyparking.databinding.ViewParkingSessionConnectorHeaderBinding

internal class ChargeConnectorHeaderViewHolder(
    private val binding: ViewParkingSessionConnectorHeaderBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: ChargeConnectorItem.Header) = with(item) {
        binding.root.setBackgroundResource(bgDrawableId)
        binding.title.text = text
    }
}
