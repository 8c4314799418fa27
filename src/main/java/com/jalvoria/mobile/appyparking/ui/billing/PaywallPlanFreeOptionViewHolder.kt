/*
 * Shows the free plan row in either its plain or its selected layout; the state is fixed when the
 * holder is created, because the adapter gives each state its own view type. The constructor hands
 * the chosen root to RecyclerView, and bind looks up views in that same root to set the price and
 * name texts. A tap on the cell reports the bound option to the shared plan listener. The
 * hyperlink listener is stored on the holder alongside the plan listener.
 */
package com.jalvoria.mobile.appyparking.ui.billing

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.databinding.PaywallPlanListItemFreeBinding
import com.jalvoria.mobile.appyparking.databinding.PaywallPlanListItemFreeSelectedBinding
import com.jalvoria.mobile.appyparking.ui.billing.builder.PaywallPlanItemUi

class PaywallPlanFreeOptionViewHolder(
    private val binding: PaywallPlanListItemFreeBinding,
    private val selectedBinding: PaywallPlanListItemFreeSelectedBinding,
    private val isSelected: Boolean,
    private val onHyperLinkClickListener: PaywallPlanAdapter.OnFreeHyperLinkClickListener,
    private val clickListener: PaywallPlanAdapter.OnPlanClickListener,
) : RecyclerView.ViewHolder(if (isSelected) selectedBinding.root else binding.root) {

    fun bind(option: PaywallPlanItemUi.PlanOption) {
        // This must pick the same root that was given to the superclass, or the lookups would fill
        // a layout that is never displayed.
        val root = if (isSelected) selectedBinding.root else binding.root

        // The lambda captures the option from this bind call, so a recycled holder reports
        // whichever row it was bound to last.
        root.findViewById<View>(R.id.cellLayout).setSafeClickListener {
            clickListener.onItemClicked(option)
        }

        root.findViewById<TextView>(R.id.priceLabel).text = option.price
        root.findViewById<TextView>(R.id.nameLabel).text = option.name
    }
}
