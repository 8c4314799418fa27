/*
 * Binds one plan row the same way as the popular variant, but with the plain plan list item
 * bindings. One of two layouts is picked by isSelected in the constructor, and that root serves
 * both as itemView and as the lookup root in bind. Both layouts must expose the same view ids, and
 * a cell tap forwards the bound option to the adapter's OnPlanClickListener.
 */
package com.jalvoria.mobile.appyparking.ui.billing

import android.view.View
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.SpanString
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.databinding.PaywallPlanListItemBinding
import com.jalvoria.mobile.appyparking.databinding.PaywallPlanListItemSelectedBinding
import com.jalvoria.mobile.appyparking.ui.billing.builder.PaywallPlanItemUi

/**
 * Selection state is fixed per instance, so showing a different selection state needs a newly
 * created holder rather than another bind call.
 */
class PaywallPlanViewHolder(
    private val binding: PaywallPlanListItemBinding,
    private val selectedBinding: PaywallPlanListItemSelectedBinding,
    private val isSelected: Boolean,
    private val clickListener: PaywallPlanAdapter.OnPlanClickListener
) : RecyclerView.ViewHolder(if (isSelected) selectedBinding.root else binding.root) {

    fun bind(option: PaywallPlanItemUi.PlanOption) {
        val view = if (isSelected) selectedBinding.root else binding.root
        view.findViewById<TextView>(R.id.nameLabel).text = option.name
        view.findViewById<TextView>(R.id.priceLabel).text = option.price
        val descriptionLabel: TextView = view.findViewById(R.id.descriptionLabel)
        // Missing description or bold text fall back to ""; the bold fragment is both emboldened
        // and coloured with R.color.free.
        descriptionLabel.text = SpanString(option.description ?: "")
            .boldText(option.descriptionBoldText ?: "")
            .textColor(option.descriptionBoldText ?: "", descriptionLabel.resources.getColor(R.color.free))
        // The label is hidden whenever the description is null or blank, even though its text was
        // assigned above.
        descriptionLabel.isVisible = !option.description.isNullOrBlank()

        // The billing cycle label follows the same rule: a null value gives empty text and a
        // hidden view.
        val billingCycleLabel: TextView = view.findViewById(R.id.billingCycleLabel)
        billingCycleLabel.text = option.billingCycleDescription ?: ""
        billingCycleLabel.isVisible = !option.billingCycleDescription.isNullOrBlank()

        // Each bind installs a fresh listener capturing this option, so clicks after recycling
        // refer to the current item.
        view.findViewById<View>(R.id.cellLayout).setSafeClickListener {
            clickListener.onItemClicked(option)
        }
    }
}
