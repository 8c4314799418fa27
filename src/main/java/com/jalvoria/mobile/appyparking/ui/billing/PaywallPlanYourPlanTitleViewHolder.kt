/*
 * Fills the title row shown with the current plan: a title from a string resource and an optional
 * period subtitle that is hidden when the period is null or blank.
 */
package com.jalvoria.mobile.appyparking.ui.billing

import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.databinding.PaywallPlanListItemYourPlanBinding
import com.jalvoria.mobile.appyparking.ui.billing.builder.PaywallPlanItemUi

class PaywallPlanYourPlanTitleViewHolder(private val binding: PaywallPlanListItemYourPlanBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(item: PaywallPlanItemUi.YourPlanTitle) {
        val view = binding.root
        // setText with an Int treats titleId as a string resource id, so it must be a valid
        // resource.
        view.findViewById<TextView>(R.id.topTitle).setText(item.titleId)

        val topSubtitle: TextView = view.findViewById(R.id.topSubtitle)
        topSubtitle.text = item.period ?: ""
        topSubtitle.isVisible = !item.period.isNullOrBlank()
    }
}
