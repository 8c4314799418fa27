/*
 * Feeds a RecyclerView with paywall features for comparison. Each row inflates the feature
 * list-item binding and wraps it in a PaywallFeaturesComparisonFeatureViewHolder that shares the
 * adapter's ComparisonPaywallFeatureMapper, and binding passes the feature at that position to the
 * holder.
 */
package com.jalvoria.mobile.appyparking.ui.billing

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalvoria.mobile.appyparking.core.billing.feature.PaywallFeature
import com.jalvoria.mobile.appyparking.databinding.PaywallFeaturesComparisonListItemFeatureBinding

class PaywallFeaturesComparisonAdapter(
    private val paywallFeatureMapper: ComparisonPaywallFeatureMapper,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    
    /**
     * Assigning a new list redraws every row through notifyDataSetChanged. No diffing is done, so
     * callers replace the whole list.
     */
    var items: List<PaywallFeature> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = PaywallFeaturesComparisonListItemFeatureBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        
        return PaywallFeaturesComparisonFeatureViewHolder(binding, paywallFeatureMapper)
    }
    
    @Suppress("LabeledExpressionCanBeReturnedDirectly")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders of any other type are left unbound.
        val viewHolder = holder as? PaywallFeaturesComparisonFeatureViewHolder ?: return
        val item = items[position]
        
        viewHolder.bind(item)
    }
    
    override fun getItemCount(): Int {
        return items.size
    }
    
}
