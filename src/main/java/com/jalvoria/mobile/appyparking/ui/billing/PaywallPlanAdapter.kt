/*
 * Drives the paywall plan list: each PaywallPlanItemUi row is mapped to an ItemType whose ordinal
 * becomes the RecyclerView view type, onCreateViewHolder turns that ordinal back into an ItemType
 * to inflate layouts and build the matching holder, and onBindViewHolder casts the row to the type
 * that holder expects. Plan, popular and free-option rows get separate view types for their
 * selected and unselected states, so a selection change that alters a row's type makes
 * RecyclerView use a holder built for the other state. The three listener interfaces are supplied
 * at construction and handed into the holders that need them, and DiffCallback decides which rows
 * to keep, rebind or replace when a new list is submitted.
 */
package com.jalvoria.mobile.appyparking.ui.billing

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.jalvoria.mobile.appyparking.databinding.PaywallPlanListItem24hHeaderBinding
import com.jalvoria.mobile.appyparking.databinding.PaywallPlanListItemBinding
import com.jalvoria.mobile.appyparking.databinding.PaywallPlanListItemFreeBinding
import com.jalvoria.mobile.appyparking.databinding.PaywallPlanListItemFreeSelectedBinding
import com.jalvoria.mobile.appyparking.databinding.PaywallPlanListItemPopularBinding
import com.jalvoria.mobile.appyparking.databinding.PaywallPlanListItemPopularSelectedBinding
import com.jalvoria.mobile.appyparking.databinding.PaywallPlanListItemSelectedBinding
import com.jalvoria.mobile.appyparking.databinding.PaywallPlanListItemTosBinding
import com.jalvoria.mobile.appyparking.databinding.PaywallPlanListItemYourPlanBinding
import com.jalvoria.mobile.appyparking.databinding.PaywallPlanListItemYourPlanFreeHighlightsBinding
import com.jalvoria.mobile.appyparking.databinding.PaywallPlanListItemYourPlanHighlightsBinding
import com.jalvoria.mobile.appyparking.ui.billing.builder.PaywallPlanItemUi

class PaywallPlanAdapter(
    private val onPlanClickListener: OnPlanClickListener,
    private val onConsentClickListener: OnConsentClickListener,
    private val onHyperLinkClickListener: OnFreeHyperLinkClickListener
) : ListAdapter<PaywallPlanItemUi, RecyclerView.ViewHolder>(DiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The viewType arriving here is always an ordinal produced by getItemViewType, so the
        // lookup finds a match; e.g. 3 resolves to PlanSelected, and an ordinal outside 0..10
        // would make first throw NoSuchElementException.
        return when (ItemType.values().first { it.ordinal == viewType }) {
            ItemType.Plan, ItemType.PlanSelected -> {
                // Both the plain and the selected layout are inflated, and both are passed to the
                // holder together with a flag saying which state this view type stands for.
                val anyBinding = PaywallPlanListItemBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                val selectedBinding = PaywallPlanListItemSelectedBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                // The initializer still reads the Int parameter, because the new Boolean is not in
                // scope until it is declared; it is true only for PlanSelected, e.g. ordinal 3
                // gives true and 2 gives false.
                val viewType = ItemType.PlanSelected == ItemType.values()
                    .first { it.ordinal == viewType }
                PaywallPlanViewHolder(anyBinding, selectedBinding, viewType, onPlanClickListener)
            }
            ItemType.Popular, ItemType.PopularSelected -> {
                val anyBinding = PaywallPlanListItemPopularBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                val selectedBinding = PaywallPlanListItemPopularSelectedBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                // Same flag derivation as for plain plans: ordinal 1 (PopularSelected) gives true
                // and 0 (Popular) gives false.
                val viewType = ItemType.PopularSelected == ItemType.values()
                    .first { it.ordinal == viewType }
                PaywallPlanPopularViewHolder(anyBinding, selectedBinding, viewType, onPlanClickListener)
            }
            ItemType.Consent -> {
                val anyBinding = PaywallPlanListItemTosBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                // The consent row takes no item data, so only the listener is wired in here.
                PaywallPlanConsentViewHolder(anyBinding, onConsentClickListener)
            }
            ItemType.YourPlanTitle -> {
                val anyBinding = PaywallPlanListItemYourPlanBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                PaywallPlanYourPlanTitleViewHolder(anyBinding)
            }
            ItemType.Header24h -> {
                val anyBinding = PaywallPlanListItem24hHeaderBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                PaywallPlan24hHeaderViewHolder(anyBinding)
            }
            ItemType.FreeOption, ItemType.FreeOptionSelected -> {
                val anyBinding = PaywallPlanListItemFreeBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                val selectedBinding = PaywallPlanListItemFreeSelectedBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                // True only for ordinal 10 (FreeOptionSelected); ordinal 9 (FreeOption) gives
                // false.
                val viewType = ItemType.FreeOptionSelected == ItemType.values()
                    .first { it.ordinal == viewType }
                // The free option holder gets both the hyperlink listener and the shared plan
                // listener.
                PaywallPlanFreeOptionViewHolder(
                    anyBinding,
                    selectedBinding,
                    viewType,
                    onHyperLinkClickListener,
                    onPlanClickListener
                )
            }
            ItemType.YourPlanHighlights -> {
                val anyBinding = PaywallPlanListItemYourPlanHighlightsBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                PaywallPlanYourPlanHighlightsViewHolder(anyBinding)
            }
            ItemType.YourPlanFreeHighlights -> {
                val anyBinding = PaywallPlanListItemYourPlanFreeHighlightsBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                PaywallPlanYourPlanFreeHighlightsViewHolder(anyBinding)
            }
        }
    }

    /**
     * The casts hold because getItemViewType maps only PlanOption rows to the plan, popular and
     * free-option types that create these three holders. Header and highlight rows are static
     * layouts with nothing to bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when (holder) {
            is PaywallPlanViewHolder -> holder.bind(item as PaywallPlanItemUi.PlanOption)
            is PaywallPlanPopularViewHolder -> holder.bind(item as PaywallPlanItemUi.PlanOption)
            is PaywallPlanConsentViewHolder -> holder.bind()
            is PaywallPlanYourPlanTitleViewHolder -> {
                holder.bind(item as PaywallPlanItemUi.YourPlanTitle)
            }
            is PaywallPlan24hHeaderViewHolder -> {
                // Nothing
            }
            is PaywallPlanFreeOptionViewHolder -> holder.bind(item as PaywallPlanItemUi.PlanOption)
            is PaywallPlanYourPlanHighlightsViewHolder -> {
                // Nothing
            }
            is PaywallPlanYourPlanFreeHighlightsViewHolder -> {
                // Nothing
            }
        }
    }

    /**
     * Order decides overlapping flags: the free check runs first, so a row that is both free and
     * popular shows as a free option. For example, isFreeOption=false, isPopular=true and
     * isSelected=true give PopularSelected, ordinal 1.
     */
    override fun getItemViewType(position: Int) =
        when (val item = getItem(position)) {
            is PaywallPlanItemUi.PlanOption -> {
                when {
                    item.isFreeOption && item.isSelected -> ItemType.FreeOptionSelected
                    item.isFreeOption -> ItemType.FreeOption
                    item.isPopular && item.isSelected -> ItemType.PopularSelected
                    item.isPopular -> ItemType.Popular
                    item.isSelected -> ItemType.PlanSelected
                    else -> ItemType.Plan
                }
            }
            // Consent and Header24hAccess are matched by equality rather than with `is`, so they
            // are single values, while the other row kinds are types that carry data.
            PaywallPlanItemUi.Consent -> ItemType.Consent
            is PaywallPlanItemUi.YourPlanTitle -> ItemType.YourPlanTitle
            is PaywallPlanItemUi.YourPlanHighlights -> ItemType.YourPlanHighlights
            is PaywallPlanItemUi.YourPlanFreeHighlights -> ItemType.YourPlanFreeHighlights
            PaywallPlanItemUi.Header24hAccess -> ItemType.Header24h
        }.ordinal

    /**
     * Callbacks for the consent row's three tappable views; PaywallPlanConsentViewHolder wires
     * each one to a view id.
     */
    interface OnConsentClickListener {
        fun onAlreadyPaidClicked()
        fun onPrivacyPolicyClicked()
        fun onTosClicked()
    }

    /**
     * Shared by the plain, popular and free-option holders; each one passes back the PlanOption it
     * was last bound with.
     */
    interface OnPlanClickListener {
        fun onItemClicked(item: PaywallPlanItemUi.PlanOption)
    }

    interface OnFreeHyperLinkClickListener {
        fun onHyperlinkClicked()
    }

    /**
     * Rows with the same id count as the same item. They are rebound only when == reports
     * different contents, so a selection change keeps the row's place in the list but still
     * refreshes it.
     */
    private class DiffCallback : DiffUtil.ItemCallback<PaywallPlanItemUi>() {
        override fun areItemsTheSame(
            oldItem: PaywallPlanItemUi,
            newItem: PaywallPlanItemUi
        ) = oldItem.id == newItem.id

        override fun areContentsTheSame(
            oldItem: PaywallPlanItemUi,
            newItem: PaywallPlanItemUi
        ) = oldItem == newItem
    }

    /**
     * Ordinals serve as the view type ints, from Popular=0 through FreeOptionSelected=10. Because
     * both directions of the mapping use ordinal, reordering the entries changes the numbers
     * without breaking the adapter.
     */
    private enum class ItemType {
        Popular, PopularSelected, Plan, PlanSelected, Consent, YourPlanTitle, YourPlanHighlights,
        YourPlanFreeHighlights, Header24h, FreeOption, FreeOptionSelected
    }
}
