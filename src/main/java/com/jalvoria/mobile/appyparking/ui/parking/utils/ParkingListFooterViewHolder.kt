/*
 * Binds one footer row of the parking list. It fills the inner detail view with the footer's text
 * and icon, applies the border style when one is given, sets the row's top margin, and forwards
 * clicks to the adapter's callback. The margin read at construction is the layout's starting
 * value, which is used again for rows that continue a group.
 */
package com.jalvoria.mobile.appyparking.ui.parking.utils

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.dimenAsPx
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.databinding.ViewParkingSessionListFooterBinding
import com.jalvoria.mobile.appyparking.ui.parking.views.ParkingDetailItemView
import com.jalvoria.mobile.appyparking.ui.parking.views.ParkingDetailItemViewData

class ParkingListFooterViewHolder(
        private val binding: ViewParkingSessionListFooterBinding,
        private val onItemClick: ParkingListAdapter.OnItemClick
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Read once from the inflated params before any bind changes them, and falls back to 0 when
     * the params carry no margins.
     */
    private val defaultTopMargin = (binding.root.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0

    fun bind(item: ParkingListItem.Footer) {
        binding.item.populate(ParkingDetailItemViewData.NoData(
                itemView.context.getString(item.textRes),
                item.iconRes,
                null
        ))

        item.borderStyle?.let { borderStyle -> binding.item.setType(borderStyle) }

        // A row starts a group when it has no style or is the top piece: a top row gets the
        // dimension margin, and the rows below it keep defaultTopMargin.
        val startsGroup = item.borderStyle == null || item.borderStyle == ParkingDetailItemView.ParkingDetailItemViewType.top
        run {
            val root = binding.root
            val topMargin = if (startsGroup) root.context.dimenAsPx(R.dimen.parking_session_footer_item_top_margin) else defaultTopMargin
            // Both branches set the margin because holders are recycled, so a holder that last
            // showed a group start would otherwise keep the larger margin.
            val params = root.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(params.leftMargin, topMargin, params.rightMargin, params.bottomMargin)
            // Reassigning layoutParams makes the margin change take effect.
            root.layoutParams = params
        }

        binding.item.setSafeClickListener {
            onItemClick.onItemClicked(item)
        }
    }
}
