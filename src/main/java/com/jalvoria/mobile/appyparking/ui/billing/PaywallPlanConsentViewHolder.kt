/*
 * Binds the consent and terms row by looking up three views by id in the inflated root and routing
 * each tap to a different OnConsentClickListener callback. The row has no item data, so bind takes
 * no arguments and only attaches listeners. Each call to bind replaces the previous listeners on
 * the same views.
 */
package com.jalvoria.mobile.appyparking.ui.billing

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.databinding.PaywallPlanListItemTosBinding

class PaywallPlanConsentViewHolder(
    private val binding: PaywallPlanListItemTosBinding,
    private val onConsentClickListener: PaywallPlanAdapter.OnConsentClickListener
) : RecyclerView.ViewHolder(binding.root) {

    fun bind() {
        // A tap on the viewFeaturesList view is reported as onAlreadyPaidClicked, not as anything
        // list-related.
        binding.root.findViewById<View>(R.id.viewFeaturesList).setSafeClickListener {
            onConsentClickListener.onAlreadyPaidClicked()
        }
        binding.root.findViewById<View>(R.id.termsButton).setSafeClickListener {
            onConsentClickListener.onTosClicked()
        }
        binding.root.findViewById<View>(R.id.privacyButton).setSafeClickListener {
            onConsentClickListener.onPrivacyPolicyClicked()
        }
    }
}
