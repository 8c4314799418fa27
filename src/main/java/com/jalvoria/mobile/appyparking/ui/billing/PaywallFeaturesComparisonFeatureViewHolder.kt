/*
 * Renders one paywall feature as a list row. The mapper supplies the description text, whether the
 * feature is free decides the availability icon and its tint, and a highlighted feature gets a
 * tinted background. A description-only feature switches to a separate full-width text view and
 * hides both availability columns. Every view is set in both branches of each choice, because a
 * recycled holder would otherwise keep the look of the feature it showed before.
 */
package com.jalvoria.mobile.appyparking.ui.billing

import android.content.res.ColorStateList
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.billing.feature.PaywallFeature
import com.jalvoria.mobile.appyparking.core.util.color
import com.jalvoria.mobile.appyparking.core.util.hide
import com.jalvoria.mobile.appyparking.core.util.show
import com.jalvoria.mobile.appyparking.databinding.PaywallFeaturesComparisonListItemFeatureBinding

/**
 * Paywall feature row that is displayed in list of paywall features. Item may contain only feature description or
 * description plus availability info based on feature type (free vs premium).
 */
class PaywallFeaturesComparisonFeatureViewHolder(
    private val binding: PaywallFeaturesComparisonListItemFeatureBinding,
    private val paywallFeatureMapper: ComparisonPaywallFeatureMapper
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(feature: PaywallFeature) {

        binding.description.setText(paywallFeatureMapper.mapToDescriptionResId(feature.id))

        val featureAvailabilityIconImageRes = getFeatureAvailabilityIconImageRes(feature)
        binding.free.setImageResource(featureAvailabilityIconImageRes.first)
        binding.free.imageTintList =
            ColorStateList.valueOf(itemView.context.color(featureAvailabilityIconImageRes.second))

        if (feature.highlighted) {
            binding.root.setBackgroundResource(R.color.blue_grey_opacity)
        } else {
            // Clearing is needed because this holder may have been highlighted for an earlier
            // item.
            binding.root.background = null
        }

        if (feature.justDescription) {
            binding.free.hide()
            binding.premium.hide()

            binding.descriptionJust.setText(paywallFeatureMapper.mapToDescriptionResId(feature.id))
            binding.descriptionJust.visibility = View.VISIBLE
            binding.description.visibility = View.GONE
        } else {
            binding.free.show()
            binding.premium.show()

            // Clear the text so a recycled row does not keep the previous description.
            binding.descriptionJust.setText("")
            binding.descriptionJust.visibility = View.GONE
            binding.description.visibility = View.VISIBLE
        }
    }

    /**
     * Returns the icon drawable first and its tint colour second; a free feature gets the
     * available icon in green, and any other feature gets the unavailable icon in red.
     */
    private fun getFeatureAvailabilityIconImageRes(feature: PaywallFeature): Pair<Int, Int> {
        return if (feature.isFree) {
            Pair(
                R.drawable.ic_paywall_feature_available,
                R.color.paywall_features_comparison_green_bg_color
            )
        } else {
            Pair(
                R.drawable.ic_paywall_feature_unavailable,
                R.color.paywall_features_comparison_red_bg_color
            )
        }
    }
}
