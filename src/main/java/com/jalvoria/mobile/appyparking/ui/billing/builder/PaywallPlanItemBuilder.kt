/*
 * Turns optional subscription data into the ordered list of rows shown on the paywall. The builder
 * splits products by product id into the 24h product and all others, builds plan rows for each
 * group, and places them between fixed title and highlight rows, ending with a free option and the
 * consent row. Each plan row's selected and popular flags come from comparing its product id with
 * the caller's selected id and the data's defaultProductId. Description texts compare each product
 * with defaultProduct to choose between the discount wording and the default wording.
 */
package com.jalvoria.mobile.appyparking.ui.billing.builder

import android.content.Context
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.billing.models.SubscriptionProduct
import com.jalvoria.mobile.appyparking.ui.billing.SubscriptionData
import com.jalvoria.mobile.appyparking.ui.billing.SubscriptionDiscountFormatter
import com.jalvoria.mobile.appyparking.ui.billing.SubscriptionFreePeriodFormatter
import com.jalvoria.mobile.appyparking.ui.billing.SubscriptionPeriodFormatter
import com.jalvoria.mobile.appyparking.ui.billing.SubscriptionPeriodToMonthMapper
import com.jalvoria.mobile.appyparking.ui.billing.SubscriptionPlanPeriodFormatter
import com.jalvoria.mobile.appyparking.ui.billing.SubscriptionPriceFormatter

/**
 * Implemented as a function type, so callers invoke the builder directly with the data, the
 * selected product id and the trial flag; the Context supplies every string.
 */
class PaywallPlanItemBuilder(
    private val planPeriodFormatter: SubscriptionPlanPeriodFormatter,
    private val priceFormatter: SubscriptionPriceFormatter,
    private val periodFormatter: SubscriptionPeriodFormatter,
    private val periodToMonthMapper: SubscriptionPeriodToMonthMapper,
    private val discountFormatter: SubscriptionDiscountFormatter,
    private val freePeriodFormatter: SubscriptionFreePeriodFormatter,
    private val context: Context
) : (SubscriptionData?, String?, Boolean) -> List<PaywallPlanItemUi> {

    companion object {
        private const val OTHER_KEY = "others"
        /**
         * Serves both as the product id to match and as the group key, so the grouped map has at
         * most two keys: this one and OTHER_KEY.
         */
        private const val SUBSCRIPTION_24H_KEY = "com.jalvoria.mobile.explorer.24h"
    }

    override fun invoke(
        data: SubscriptionData?,
        selectedProductId: String?,
        isTrialNotGranted: Boolean
    ): List<PaywallPlanItemUi> {
        // Null data yields no rows at all, not even the titles or the consent row.
        val subscriptions = data ?: return emptyList()

        val defaultSubscription = subscriptions.defaultProduct
        // For example, products [24h, monthly, yearly] become {24h: [24h], others: [monthly,
        // yearly]}; a group with no products has no key at all.
        val grouped = subscriptions.products
            .groupBy { if (it.productId == SUBSCRIPTION_24H_KEY) SUBSCRIPTION_24H_KEY else OTHER_KEY }

        val subscriptions24h = build24hSubscription(subscriptions, selectedProductId, grouped)

        // The flag is named in the negative, so true selects the trial-not-granted title.
        val topTitle = if (!isTrialNotGranted)
            R.string.paywall_features_comparison_top_title
        else
            R.string.paywall_features_comparison_trial_not_granted_top_title

        val otherSubscriptions = buildOtherSubscriptions(
            subscriptions,
            selectedProductId,
            grouped,
            defaultSubscription
        )


        // The order here is the display order, and each section title stays even when the list
        // under it is empty.
        return listOf(
            PaywallPlanItemUi.YourPlanTitle(topTitle),
            PaywallPlanItemUi.YourPlanHighlights,
            PaywallPlanItemUi.YourPlanTitle(R.string.paywall_features_infrequent_travellers),
            *subscriptions24h.toTypedArray(),
            PaywallPlanItemUi.YourPlanTitle(R.string.paywall_get_long_lasting_title),
            *otherSubscriptions.toTypedArray(),
            PaywallPlanItemUi.YourPlanTitle(R.string.find_and_pay_for_parking_like_others),
            PaywallPlanItemUi.YourPlanFreeHighlights,
            *buildFreeOption(selectedProductId, defaultSubscription).toTypedArray(),
            PaywallPlanItemUi.Consent
        )
    }

    private fun buildFreeOption(
        selectedPlanId: String?,
        defaultSubscription: SubscriptionProduct
    ): List<PaywallPlanItemUi> {
        // Uses a fixed "free_option" id, which is not a store product; its price text is formatted
        // from the default subscription.
        return listOf(
            PaywallPlanItemUi.PlanOption(
                productId = "free_option",
                name = context.getString(R.string.free),
                isSelected = selectedPlanId == "free_option",
                isPopular = false,
                isFreeOption = true,
                price = priceFormatter.formatPriceForFree(defaultSubscription),
                description = "",
                descriptionBoldText = null,
                billingCycleDescription = null
            )
        )
    }

    private fun build24hSubscription(
        subscriptions: SubscriptionData,
        selectedPlanId: String?,
        productGroup: Map<String, List<SubscriptionProduct>>
    ): List<PaywallPlanItemUi> {
        // Once the 24h product is purchased, no row is built for it, and only the infrequent
        // travellers title remains.
        if (subscriptions.is24hPurchased) return emptyList()

        // If several products share the 24h id, only the first one in the data order is shown.
        val product = productGroup[SUBSCRIPTION_24H_KEY]
            ?.firstOrNull() ?: return emptyList()

        return listOf(
            PaywallPlanItemUi.PlanOption(
                productId = product.productId,
                name = context.getString(R.string.paywall_24h_name),
                isSelected = product.productId == selectedPlanId,
                isPopular = product.productId == subscriptions.defaultProductId,
                isFreeOption = false,
                price = priceFormatter.formatPrice(product),
                description = context.getString(R.string.paywall_24h_description),
                descriptionBoldText = null,
                billingCycleDescription = context.getString(R.string.paywall_24h_billing_cycle_description)
            )
        )
    }

    private fun buildOtherSubscriptions(
        subscriptions: SubscriptionData,
        selectedPlanId: String?,
        productGroup: Map<String, List<SubscriptionProduct>>,
        defaultSubscription: SubscriptionProduct
    ): List<PaywallPlanItemUi> {
        // Sorts ascending by price in micros, so 4_990_000 (4.99) comes before 29_990_000 (29.99);
        // products with equal prices keep their input order.
        return productGroup[OTHER_KEY].orEmpty()
            .sortedBy { it.offer.paidPlan.priceAmountMicros }
            .map { product ->
                PaywallPlanItemUi.PlanOption(
                    productId = product.productId,
                    name = planPeriodFormatter.mapPlanPeriod(product, context::getString),
                    isSelected = product.productId == selectedPlanId,
                    isPopular = product.productId == subscriptions.defaultProductId,
                    isFreeOption = false,
                    price = priceFormatter.formatPrice(product),
                    description = description(product, defaultSubscription),
                    descriptionBoldText = descriptionBold(product, defaultSubscription),
                    billingCycleDescription = billingCycleDescription(product)
                )
            }
    }

    private fun description(
        product: SubscriptionProduct,
        defaultProduct: SubscriptionProduct
    ): String =
        if (product != defaultProduct) {
            context.getString(
                R.string.paywall_plan_description,
                formatPricePerMonth(product),
                discountFormatter.formatDiscount(product, defaultProduct)
            )
        } else {
            context.getString(
                R.string.paywall_plan_description_default,
                formatPricePerMonth(product),
                context.getString(R.string.paywall_most_popular)
            )
        }

    /**
     * Produces the bold fragment for the matching description, either the discount text or the
     * default bold text, using the same comparison as description.
     */
    private fun descriptionBold(
        product: SubscriptionProduct,
        defaultProduct: SubscriptionProduct
    ): String =
        if (product != defaultProduct) {
            context.getString(
                R.string.paywall_plan_description_bold_text,
                discountFormatter.formatDiscount(product, defaultProduct)
            )
        } else {
            context.getString(R.string.paywall_plan_description_default_bold_text)
        }

    private fun billingCycleDescription(product: SubscriptionProduct): String =
        context.getString(R.string.paywall_plan_billing_cycle_description)

    private fun planSubTitle(product: SubscriptionProduct): String? {
        // Passing false and getString lets the formatter resolve its own resources; an empty
        // period returns null instead of a subtitle with a blank period.
        val period = freePeriodFormatter.formatPeriod(product, false, context::getString)
        if (period.isEmpty()) return null
        return context.getString(R.string.paywall_choose_plan_subtitle, period)
    }

    /**
     * Appends a slash and the localized per-month unit to the formatter's per-month price, giving
     * text shaped like "price/unit".
     */
    private fun formatPricePerMonth(product: SubscriptionProduct): String =
        "${priceFormatter.formatPricePerMonth(product)}/" +
                context.getString(R.string.paywall_subscription_per_month_period)

    private fun formatPricePerDay(product: SubscriptionProduct): String =
        "${priceFormatter.formatPrice(product)}/" +
                context.getString(R.string.paywall_subscription_per_day_period)
}
