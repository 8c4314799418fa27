/*
 * Turns a list of parking bay items into RecyclerView rows showing icon, price, bay type, preview
 * rules, address, directions button, max stay and walking distance. DiffCallback matches rows by
 * entity and rebinds them when the items are unequal. Each ViewHolder is its own LifecycleOwner:
 * its registry takes the adapter owner's lifecycle as parent, and attach and detach cap it at
 * RESUMED or CREATED. The bay type and preview rules fields observe the item's operating-hours
 * state through that holder lifecycle, and the holder drops those observers when it is rebound.
 * Sorting and paywall config are read from suppliers at each bind, so a change to either reaches a
 * visible row only when that row is bound again.
 */
package com.jalvoria.mobile.appyparking.ui.main.baylist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.billing.HideBehindPaywallUtil
import com.jalvoria.mobile.appyparking.core.billing.feature.PaywallFeatureConfig
import com.jalvoria.mobile.appyparking.core.util.AddressFormatter
import com.jalvoria.mobile.appyparking.core.util.hide
import com.jalvoria.mobile.appyparking.core.util.invisible
import com.jalvoria.mobile.appyparking.core.util.show
import com.jalvoria.mobile.appyparking.core.util.RecyclerViewLifecycleRegistry
import com.jalvoria.mobile.appyparking.core.util.drawable
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.core.util.function.Supplier
import com.jalvoria.mobile.appyparking.databinding.BayListItemBinding
import com.jalvoria.mobile.appyparking.domain.model.capability.isNonCashlessCarpark
import com.jalvoria.mobile.appyparking.ui.main.BayUtils
import com.jalvoria.mobile.appyparking.ui.main.baylist.BayListSourceData.BayItem
import com.jalvoria.mobile.appyparking.ui.main.baylist.sorting.SortingSpec.Sorting
import com.jalvoria.mobile.appyparking.ui.main.model.LoadingDataState
import com.tbuonomo.viewpagerdotsindicator.setPaddingHorizontal
import timber.log.Timber

/**
 * Sorting and paywall config come through suppliers rather than fixed values, so each bind reads
 * the values current at that moment.
 */
class BayListAdapter(
    internal val onClickListener: OnClickListener,
    private val onItemBindListener: OnItemBindListener,
    private val sortingConsumer: Supplier<Sorting>,
    private val paywallConfigConsumer: Supplier<PaywallFeatureConfig>,
    private val lifecycleOwner: LifecycleOwner,
) : ListAdapter<BayItem, BayListAdapter.ViewHolder>(BayListAdapter.DiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = BayListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Every holder gets the owner's lifecycle as parent for its own registry, which bounds how
        // long the holder's observers stay active.
        return ViewHolder(view, lifecycleOwner.lifecycle)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bayItem = getItem(position)
        // The bind listener is told before the row is filled, on every bind, including a rebind of
        // the same item after a content change.
        onItemBindListener.onItemBind(bayItem)
        holder.bind(bayItem)
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        // Attach raises the holder's cap to RESUMED and detach lowers it to CREATED, so observers
        // bound to the holder follow the row's on-screen state.
        holder.lifecycle.setHighestState(Lifecycle.State.RESUMED)
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        holder.lifecycle.setHighestState(Lifecycle.State.CREATED)
    }

    class DiffCallback : DiffUtil.ItemCallback<BayItem>() {
        override fun areItemsTheSame(oldItem: BayItem, newItem: BayItem): Boolean {
            // Identity is decided by the entity alone, so an item whose other fields change keeps
            // its row and is rebound rather than removed and inserted.
            return BayUtils.areEntitiesTheSame(oldItem.entity, newItem.entity)
        }

        override fun areContentsTheSame(oldItem: BayItem, newItem: BayItem): Boolean {
            // Content equality uses BayItem's equals, so a change such as the selected flag counts
            // as changed content and triggers onBindViewHolder.
            return oldItem == newItem
        }
    }

    interface OnClickListener {
        fun onItemClicked(bayItem: BayItem)

        fun onShowDirectionsClicked(bayItem: BayItem)
    }

    fun interface OnItemBindListener {
        fun onItemBind(bayItem: BayItem)
    }

    inner class ViewHolder(private val binding: BayListItemBinding, parentLifecycle: Lifecycle) : RecyclerView.ViewHolder(binding.root), LifecycleOwner {
        private val myLifecycleReference = RecyclerViewLifecycleRegistry(this, parentLifecycle)
        /**
         * Holds the last item bound here so that its observers can be removed when the holder is
         * recycled for another item.
         */
        private var observedItem: BayItem? = null

        override val lifecycle: RecyclerViewLifecycleRegistry
            get() = myLifecycleReference

        fun bind(bayItem: BayItem) {
            Timber.v("bind: entityId - " + bayItem.entity.parkingEntity.entityId)
            // Without this step a recycled holder would keep observing the previous item's state
            // and could overwrite this row's bay type or subtitle with the old item's data. One
            // call removes both the bay type and preview rules observers, since both are
            // registered with this holder as owner.
            observedItem?.let { it.operatingHoursDataState.removeObservers(this) }
            observedItem = bayItem
            // The click listener is replaced on every bind so that it captures the item now shown,
            // not the one the holder first displayed.
            binding.root.setSafeClickListener { onClickListener.onItemClicked(bayItem) }
            binding.root.isSelected = bayItem.selected
            populateIcon(bayItem)
            populatePriceFields(bayItem)
            populateBayType(bayItem)
            populateParkingPreviewRules(bayItem)
            populateAddress(bayItem)
            populateDirectionsButton(bayItem)
            populateTimeWindowInfoFields(bayItem)
            populateWalkingDistancePanel(bayItem)
            // This must run after the time window and walking panels are filled, because it reads
            // the visibility they just set. For a non-cashless carpark, max stay is GONE, so the
            // dot is GONE even when walking distance shows. The paywalled walking container does
            // not count toward this check.
            binding.dotSeparator.setVisibility(if (binding.maxStayContainer.getVisibility() == View.VISIBLE && binding.walkContainer.getVisibility() == View.VISIBLE) View.VISIBLE else View.GONE)
        }

        private fun populateIcon(bayItem: BayItem) {
            val iconSpec = bayItem.entity.bayPreviewIconSpec
            binding.parkingTypeIcon.setImageDrawable(binding.root.context.drawable(iconSpec.foregroundDrawableResId))
            binding.parkingTypeIcon.background = binding.root.context.drawable(iconSpec.backgroundDrawableResId)
        }

        private fun populatePriceFields(bayItem: BayItem) {
            // Non-cashless carparks skip the price spec entirely and show a fixed off-street
            // label.
            if (bayItem.entity.isNonCashlessCarpark()) {
                populatePriceFieldsForNonCashlessCarpark()
                return
            }
            val bayPriceSpec = bayItem.entity.getBayPriceSpec(binding.root.context)
            binding.priceLabelPrimary.text = bayPriceSpec.primaryLabel
            binding.priceLabelSecondary.text = bayPriceSpec.secondaryLabel
        }

        private fun populatePriceFieldsForNonCashlessCarpark() {
            binding.priceLabelPrimary.text = binding.root.context.getString(R.string.off_street_parking)
            // The secondary label is cleared so that a recycled row does not keep the previous
            // item's secondary price.
            binding.priceLabelSecondary.text = null
        }

        private fun populateBayType(bayItem: BayItem) {
            if (bayItem.entity.isWeeklyDataRequiredForBayTypeSpec) {
                populateBayTypeWithWeeklyData(bayItem)
            } else {
                populateMappedBayType(bayItem)
            }
        }

        private fun populateMappedBayType(bayItem: BayItem) {
            val bayTypeSpec = bayItem.entity.getBayTypeSpec(binding.root.context)
            showBayTypeData()
            binding.bayTypeText.text = bayTypeSpec.primaryLabel
        }

        private fun populateBayTypeWithWeeklyData(bayItem: BayItem) {
            // Any state other than DATA_AVAILABLE, null included, shows the shimmer. Once data
            // arrives, the mapped bay type replaces it.
            bayItem.operatingHoursDataState.observe(this) { loadingDataState: LoadingDataState? ->
                when (loadingDataState) {
                    LoadingDataState.DATA_AVAILABLE -> populateMappedBayType(bayItem)
                    else -> showBayTypeLoading()
                }
            }
        }

        /**
         * The checks run in order: non-cashless carpark, then paywall restriction, then
         * weekly-data versus mapped rules. Either of the first two hides the subtitle with no
         * observer registered.
         */
        private fun populateParkingPreviewRules(bayItem: BayItem) {
            if (bayItem.entity.isNonCashlessCarpark()) {
                hideSubtitleLayout()
                return
            }
            if (shouldBlockPreviewRules(bayItem)) {
                hideSubtitleLayout()
                return
            }
            if (bayItem.entity.isWeeklyDataRequiredForPreviewRulesSpec) {
                populatePreviewRulesWithWeeklyData(bayItem)
            } else {
                populateMappedPreviewRules(bayItem)
            }
        }

        private fun shouldBlockPreviewRules(bayItem: BayItem): Boolean {
            // The blocking decision combines the entity's subscription status, the entity itself,
            // the operator context from the item's filters and the paywall config current at bind
            // time.
            return HideBehindPaywallUtil.restrictionsBlockedBySubscription(
                bayItem.entity.subscriptionStatus,
                bayItem.entity,
                bayItem.filters.operatorContext,
                paywallConfigConsumer.get()
            )
        }

        private fun populateMappedPreviewRules(bayItem: BayItem) {
            val previewRulesSpec = bayItem.entity.getBayPreviewRulesSpec(binding.root.context)
            showSubtitleData()
            binding.subtitleText.text = previewRulesSpec.previewRulesLabel
            // The subtitle background comes from the spec, so a row's colour changes with its
            // rules rather than staying fixed in the layout.
            binding.subtitleLayout.setBackgroundResource(previewRulesSpec.backgroundDrawableResId)
        }

        private fun populatePreviewRulesWithWeeklyData(bayItem: BayItem) {
            // The same operating-hours state drives this observer and the bay type observer, so
            // both fields leave their shimmer when DATA_AVAILABLE arrives.
            bayItem.operatingHoursDataState.observe(this) { loadingDataState: LoadingDataState? ->
                when (loadingDataState) {
                    LoadingDataState.DATA_AVAILABLE -> populateMappedPreviewRules(bayItem)
                    else -> showSubtitleLoading()
                }
            }
        }

        fun showBayTypeLoading() {
            // The bay type text is made invisible while loading, whereas the subtitle layout is
            // hidden.
            binding.bayTypeText.invisible()
            binding.bayTypeShimmer.show()
            binding.bayTypeShimmer.startShimmer()
        }

        private fun showBayTypeData() {
            binding.bayTypeText.show()
            binding.bayTypeShimmer.hide()
            binding.bayTypeShimmer.stopShimmer()
        }

        fun showSubtitleLoading() {
            binding.subtitleLayout.hide()
            binding.subtitleShimmer.show()
            binding.subtitleShimmer.startShimmer()
        }

        private fun showSubtitleData() {
            binding.subtitleLayout.show()
            binding.subtitleShimmer.hide()
            binding.subtitleShimmer.stopShimmer()
        }

        private fun hideSubtitleLayout() {
            binding.subtitleLayout.hide()
            // The shimmer is both hidden and stopped, so a row with no subtitle does not keep
            // animating out of sight.
            binding.subtitleShimmer.hide()
            binding.subtitleShimmer.stopShimmer()
        }

        private fun populateAddress(bayItem: BayItem) {
            val addressLine = AddressFormatter.formatSingleLine(bayItem.entity.parkingEntity.address)
            binding.addressValue.text = addressLine
        }

        private fun populateDirectionsButton(bayItem: BayItem) {
            // When navigation is blocked, the button is hidden and its old click listener is left
            // in place. Otherwise the listener is reset to capture the current item.
            if (HideBehindPaywallUtil.navigationBlockedBySubscription(bayItem.entity.subscriptionStatus, paywallConfigConsumer.get())) {
                binding.showDirections.setVisibility(View.GONE)
                return
            }
            binding.showDirections.setVisibility(View.VISIBLE)
            binding.showDirections.setSafeClickListener { onClickListener.onShowDirectionsClicked(bayItem) }
        }

        private fun populateTimeWindowInfoFields(bayItem: BayItem) {
            if (bayItem.entity.isNonCashlessCarpark()) {
                binding.maxStayContainer.setVisibility(View.GONE)
                return
            }
            // The navigation check that hides directions also hides max stay, so a paywalled bay
            // shows neither.
            if (HideBehindPaywallUtil.navigationBlockedBySubscription(bayItem.entity.subscriptionStatus, paywallConfigConsumer.get())) {
                binding.maxStayContainer.setVisibility(View.GONE)
                return
            }

            binding.maxStayContainer.setVisibility(View.VISIBLE)
            // A null spec throws here, so any entity that reaches this line must supply a time
            // window spec.
            val bayTimeWindowSpec = bayItem.entity.getBayTimeWindowSpec(binding.root.context)!!
            binding.maxStayValue.text = bayTimeWindowSpec.timeWindowLabel
            binding.maxStayValue.visibility = View.VISIBLE
            // Max stay is highlighted only under LONGEST_STAY sorting; any other sorting resets it
            // to the unhighlighted style.
            val isHighlightForMaxStay = sortingConsumer.get() == Sorting.LONGEST_STAY
            applyHighlightChanges(isHighlightForMaxStay, binding.maxStayContainer, binding.maxStayLabel)
        }

        private fun populateWalkingDistancePanel(bayItem: BayItem) {
            val searchedProposalEntry = bayItem.destination
            // Without a destination there is no walking time, so both the normal and paywalled
            // walking panels are hidden.
            if (searchedProposalEntry == null) {
                binding.walkContainer.setVisibility(View.GONE)
                binding.walkContainerUnderPaywall.setVisibility(View.GONE)
                return
            }
            if (HideBehindPaywallUtil.navigationBlockedBySubscription(bayItem.entity.subscriptionStatus, paywallConfigConsumer.get())) {
                // The paywalled path calls the spec with two false flags and shows only the
                // walking time in its own container. No highlight is applied there.
                val bayWalkingDestinationSpec = bayItem.entity.getBayWalkingDestinationSpec(binding.root.context, searchedProposalEntry, false, false)
                binding.walkContainer.setVisibility(View.GONE)
                binding.walkContainerUnderPaywall.setVisibility(View.VISIBLE)
                binding.walkValueUnderPaywall.text = bayWalkingDestinationSpec.walkingTimeLabel
                return
            }

            val bayWalkingDestinationSpec = bayItem.entity.getBayWalkingDestinationSpec(binding.root.context, searchedProposalEntry, true)
            binding.walkContainer.setVisibility(View.VISIBLE)
            binding.walkContainerUnderPaywall.setVisibility(View.GONE)
            binding.walkValue.text = bayWalkingDestinationSpec.walkingTimeLabel
            // The walk container is highlighted only under NEAREST sorting.
            val isHighlightForMostProfitable = sortingConsumer.get() == Sorting.NEAREST
            applyHighlightChanges(isHighlightForMostProfitable, binding.walkContainer, binding.walkLabel)
        }

        /**
         * Both branches set background, horizontal padding and label colour. A recycled row
         * therefore never keeps a highlight from its previous item.
         */
        private fun applyHighlightChanges(highlight: Boolean, container: View, label: TextView) {
            val context = binding.root.context
            if (highlight) {
                container.setBackgroundResource(R.drawable.bay_list_sort_criteria_highlight_bg)
                container.setPaddingHorizontal(context.resources.getDimensionPixelOffset(R.dimen.bay_list_sort_criteria_highlight_padding_vertical))
                label.setTextColor(ContextCompat.getColor(context, R.color.bay_list_sort_criteria_highlight_text_color))
            } else {
                container.setBackgroundResource(R.color.bay_list_sort_criteria_unhighlight_color)
                container.setPaddingHorizontal(context.resources.getDimensionPixelOffset(R.dimen.bay_list_sort_criteria_unhighlight_padding_vertical))
                label.setTextColor(ContextCompat.getColor(context, R.color.bay_list_sort_criteria_unhighlight_text_color))
            }
        }
    }

}
