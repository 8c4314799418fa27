/*
 * Binds one connector row. Availability drives the icon, the status text, the radio button's
 * enabled state and the root's enabled state. Selection is shown through the radio button's
 * activated state, and clicks hand the whole item back to the adapter's callback.
 */
package com.jalvoria.mobile.appyparking.ui.parking.connectors

import androidx.recyclerview.widget.RecyclerView

import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.drawable
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.databinding.ViewParkingSessionConnectorItemBinding

internal class ChargeConnectorItemViewHolder(
    private val binding: ViewParkingSessionConnectorItemBinding,
    private val onItemClick: ChargeConnectorListAdapter.OnItemClick
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: ChargeConnectorItem.Item) = with(item) {
        // The socket label is formatted from connectorId, not from the evseId that identifies the
        // row.
        binding.title.text = itemView.context.getString(R.string.parking_session_socket, data.connectorId)

        val bgResId = if (isAvailable) {
            R.drawable.bg_charge_connector_available
        } else {
            R.drawable.bg_charge_connector_unavailable
        }
        binding.leadingIcon.setImageDrawable(itemView.context.drawable(bgResId))

        binding.statusText.text = itemView.context.getString(
            if (isAvailable) R.string.parking_session_available else R.string.parking_session_unavailable
        )
        // Selection is shown through the activated state rather than checked, so the look comes
        // from the button's state drawables.
        binding.radioButton.isActivated = isSelected
        binding.radioButton.isEnabled = isAvailable

        binding.root.setBackgroundResource(bgDrawableId)
        // The listener is set again on every bind, so a recycled view always reports its current
        // item.
        binding.root.setSafeClickListener { onItemClick.onItemClicked(item) }

        // Unavailable rows are disabled after the listener is attached.
        binding.root.isEnabled = isAvailable
    }
}
