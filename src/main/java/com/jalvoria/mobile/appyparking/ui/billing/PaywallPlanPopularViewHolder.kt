/*
 * Renders one subscription plan row into one of two layouts, chosen once when the holder is built
 * from the normal or the selected binding. The constructor hands the chosen root to
 * RecyclerView.ViewHolder, and bind looks its views up by id inside that same root. Both layouts
 * must therefore contain nameLabel, priceLabel, descriptionLabel, billingCycleLabel and
 * cellLayout. A tap on the cell reports the bound option to the adapter's listener.
 */
package com.jalvoria.mobile.appyparking.ui.billing

import android.view.View
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.SpanString
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.databinding.PaywallPlanListItemPopularBinding
import com.jalvoria.mobile.appyparking.databinding.PaywallPlanListItemPopularSelectedBinding
import com.jalvoria.mobile.appyparking.ui.billing.builder.PaywallPlanItemUi

/**
 * isSelected is a val and itemView is fixed at construction, so a row that changes selection needs
 * a differently built holder; rebinding this one cannot switch layouts.
 */
class PaywallPlanPopularViewHolder(
    private val binding: PaywallPlanListItemPopularBinding,
    private val selectedBinding: PaywallPlanListItemPopularSelectedBinding,
    private val isSelected: Boolean,
    private val clickListener: PaywallPlanAdapter.OnPlanClickListener
) : RecyclerView.ViewHolder(if (isSelected) selectedBinding.root else binding.root) {

    fun bind(option: PaywallPlanItemUi.PlanOption) {
        val view = if (isSelected) selectedBinding.root else binding.root
        view.findViewById<TextView>(R.id.nameLabel).text = option.name
        view.findViewById<TextView>(R.id.priceLabel).text = option.price

        val descriptionLabel: TextView = view.findViewById(R.id.descriptionLabel)
        // A null description becomes an empty SpanString, and the same descriptionBoldText (or "")
        // is passed to both boldText and textColor, so the bold phrase is also tinted with
        // R.color.free.
        descriptionLabel.text = SpanString(option.description ?: "")
            .boldText(option.descriptionBoldText ?: "")
            .textColor(option.descriptionBoldText ?: "", descriptionLabel.resources.getColor(R.color.free))
        // Null, empty and whitespace-only descriptions all hide the label, e.g. "  " is set as
        // text but not shown.
        descriptionLabel.isVisible = !option.description.isNullOrBlank()

        val billingCycleLabel: TextView = view.findViewById(R.id.billingCycleLabel)
        billingCycleLabel.text = option.billingCycleDescription ?: ""
        billingCycleLabel.isVisible = !option.billingCycleDescription.isNullOrBlank()

        // The listener is replaced on every bind, so a recycled holder reports the option it was
        // most recently bound to.
        view.findViewById<View>(R.id.cellLayout).setSafeClickListener {
            clickListener.onItemClicked(option)
        }
    }
}
