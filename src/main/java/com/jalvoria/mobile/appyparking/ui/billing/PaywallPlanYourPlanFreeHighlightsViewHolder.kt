package com.jalvoria.mobile.appyparking.ui.billing

import androidx.recyclerview.widget.RecyclerView

import com.jalvoria.mobile.appyparking.databinding.PaywallPlanListItemYourPlanFreeHighlightsBinding

/**
 * Static free-plan highlights row; the adapter binds no data to it.
 */
class PaywallPlanYourPlanFreeHighlightsViewHolder(binding: PaywallPlanListItemYourPlanFreeHighlightsBinding) :
    RecyclerView.ViewHolder(binding.root)
