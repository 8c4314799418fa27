/*
 * A sealed hierarchy of paywall row types, each carrying an id string. Fixed rows pass constant
 * ids, while PlanOption passes its productId, so each plan row is identified by its product.
 */
package com.jalvoria.mobile.appyparking.ui.billing.builder

import androidx.annotation.StringRes

sealed class PaywallPlanItemUi(val id: String) {

    companion object {
        private const val ID_24H_HEADER = "24h_access_header"
        private const val ID_CONSENT_ROW = "term_of_use"
        private const val ID_YOUR_PLAN_TITLE = "your_plan_title"
        private const val ID_YOUR_PLAN_HIGHLIGHTS = "your_plan_highlights"
        private const val ID_YOUR_PLAN_FREE_HIGHLIGHTS = "your_plan_free_highlights"
    }

    /**
     * Every title instance gets the same id, whatever its titleId or period.
     */
    data class YourPlanTitle(@StringRes val titleId: Int, val period: String? = null) :
        PaywallPlanItemUi(ID_YOUR_PLAN_TITLE)

    object YourPlanHighlights : PaywallPlanItemUi(ID_YOUR_PLAN_TITLE)

    object YourPlanFreeHighlights : PaywallPlanItemUi(ID_YOUR_PLAN_TITLE)

    object Header24hAccess : PaywallPlanItemUi(ID_24H_HEADER)

    /**
     * Because productId is also the row id, two options with the same product id get equal ids.
     */
    data class PlanOption(
        val productId: String,
        val name: String,
        val isSelected: Boolean,
        val isPopular: Boolean,
        val isFreeOption: Boolean = false,
        val price: String,
        val description: String?,
        val descriptionBoldText: String? = null,
        val billingCycleDescription: String? = null
    ) : PaywallPlanItemUi(productId)

    object Consent : PaywallPlanItemUi(ID_CONSENT_ROW)
}
