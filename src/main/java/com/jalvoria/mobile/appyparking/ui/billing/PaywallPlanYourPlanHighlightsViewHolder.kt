package com.jalvoria.mobile.appyparking.ui.billing

import androidx.recyclerview.widget.RecyclerView

import com.jalvoria.mobile.appyparking.databinding.PaywallPlanListItemYourPlanHighlightsBinding

/**
 * Static highlights row; the adapter binds no data to it.
 */
class PaywallPlanYourPlanHighlightsViewHolder(binding: PaywallPlanListItemYourPlanHighlightsBinding) :
    RecyclerView.ViewHolder(binding.root)
