/*
 * Wraps the inflated 24-hour access header row; it keeps no binding reference and binds no data.
 */
package com.jalvoria.mobile.appyparking.ui.billing

import androidx.recyclerview.widget.RecyclerView

import com.jalvoria.mobile.appyparking.databinding.PaywallPlanListItem24hHeaderBinding

class PaywallPlan24hHeaderViewHolder(binding: PaywallPlanListItem24hHeaderBinding) :
    RecyclerView.ViewHolder(binding.root)
