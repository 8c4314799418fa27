/*
 * Renders the parking bay list screen from a list view model, whose source data is shaped by a
 * transformer built around the view model shared with the hosting activity. Based on each result
 * it switches between a shimmer loading state, the list and two empty-state panels. onCreate
 * installs the transformer before any view exists. onViewCreated attaches click listeners, builds
 * the RecyclerView and only then starts observers, so the adapter is ready before results arrive.
 * A top panel shows either the sorting and map-filter buttons or their paywalled counterparts.
 * Item taps go to the main view model, and the guarded click listeners are reset when their
 * dialogs report dismissal or when the fragment resumes.
 */
package com.jalvoria.mobile.appyparking.ui.main.baylist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.billing.HideBehindPaywallUtil
import com.jalvoria.mobile.appyparking.core.ui.BaseFragment
import com.jalvoria.mobile.appyparking.core.util.ResultWithProgress
import com.jalvoria.mobile.appyparking.core.util.SafeClickListener
import com.jalvoria.mobile.appyparking.core.util.function.Supplier
import com.jalvoria.mobile.appyparking.core.util.hide
import com.jalvoria.mobile.appyparking.core.util.show
import com.jalvoria.mobile.appyparking.core.util.userSessionScopedViewModel
import com.jalvoria.mobile.appyparking.databinding.FragmentBaysListBinding
import com.jalvoria.mobile.appyparking.domain.util.BayListSortingStorage
import com.jalvoria.mobile.appyparking.ui.filter.MapFiltersDialogFragment
import com.jalvoria.mobile.appyparking.ui.main.MainViewModel
import com.jalvoria.mobile.appyparking.ui.main.MapViewType
import com.jalvoria.mobile.appyparking.ui.main.baylist.sorting.SortingOptionsBottomSheetDialogFragment
import com.jalvoria.mobile.appyparking.ui.main.baylist.sorting.SortingSpec
import org.koin.androidx.viewmodel.ViewModelOwner

class BayListFragment : BaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, and the binding getter throws outside
     * that window, which is why the LiveData observers are tied to viewLifecycleOwner.
     */
    private var _binding: FragmentBaysListBinding? = null
    private val binding get() = _binding!!

    /**
     * Assigned in setupList, which runs before setupObservers, so every show method that calls
     * submitList finds it initialised.
     */
    private lateinit var bayListAdapter: BayListAdapter

    // Shared with the hosting activity
    private val mainViewModel by userSessionScopedViewModel<MainViewModel>(
        owner = { ViewModelOwner.from(requireActivity(), requireActivity()) }
    )
    private val listViewModel by userSessionScopedViewModel<BayListViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs once per fragment instance, before the view and observers exist, so the list view
        // model has the transformer before this fragment reads any list results.
        listViewModel.setSourceDataTransformer(SourceDataTransformer(mainViewModel))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentBaysListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.run {
            sortingIndicator.setOnClickListener(sortingIndicatorClickListener)
            mapFiltersButton.setOnClickListener(mapFiltersClickListener)
            paywallButton.setOnClickListener(paywallClickListener)
        }

        setupList()
        setupObservers()
    }

    override fun onResume() {
        super.onResume()

        // The paywall button's guard is reset here and not on a dismiss event, so the button
        // responds again once the fragment returns to the foreground.
        paywallClickListener.resetDebounce()
    }

    private fun setupList() {
        bayListAdapter = BayListAdapter(
            listClickListener,
            listBindListener,
            sortingSupplier,
            paywallConfigSupplier,
            viewLifecycleOwner
        )

        binding.list.apply {
            val linearLayoutManager = LinearLayoutManager(requireContext())
            layoutManager = linearLayoutManager
            // With no item animator, RecyclerView does not run change animations when rows rebind.
            itemAnimator = null
            adapter = bayListAdapter

            addItemDecoration(
                DividerItemDecoration(
                    requireContext(),
                    linearLayoutManager.orientation
                ).apply {
                    // The non-null assertion crashes view setup if the divider drawable cannot be
                    // resolved.
                    val divider = ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.bay_list_divider_5dp
                    )!!

                    setDrawable(divider)
                })
        }
    }

    private fun setupObservers() {
        // The sorting and map-filter guards are reset only when their dialogs report dismissal, so
        // a second tap while a dialog is open does nothing.
        listViewModel.sortingChooserDismissedSubject
            .subscribe { sortingIndicatorClickListener.resetDebounce() }
            .disposeOnDestroy()

        mainViewModel.mapFiltersDismissedSubject
            .subscribe { mapFiltersClickListener.resetDebounce() }
            .disposeOnDestroy()

        listViewModel.sortingSpecLiveData.observe(viewLifecycleOwner) { spec ->
            val selectedSortName = spec.list.firstOrNull { it.selected }?.sorting
                ?.let { binding.root.context.getString(it.nameResId) }

            binding.run {
                sortingName.text = selectedSortName
                sortingNameUnderPaywall.text = selectedSortName
            }
        }

        listViewModel.listLiveData.observe(viewLifecycleOwner) {

            // Error results and any other result type leave the screen exactly as it was.
            when (it) {
                is ResultWithProgress.Error -> Unit
                is ResultWithProgress.Progress -> showProgress()
                is ResultWithProgress.Success -> {
                    // Any empty state other than NONE takes the empty-state path, even when the
                    // payload still carries items.
                    when (it.payload.emptyListState) {
                        BayListSourceData.EmptyListState.NONE -> showContent(it.payload)
                        else -> showEmptyState(it.payload)
                    }
                }
                else -> Unit
            }
        }
    }

    private fun showProgress() = binding.run {
        topPanel.show()

        loadingIndicator.show()
        sortingIndicator.hide()
        mapFiltersButton.hide()
        sortingIndicatorUnderPaywall.hide()
        paywallButton.hide()

        // Clearing the adapter while loading keeps stale rows from flashing when the list is shown
        // again.
        bayListAdapter.submitList(emptyList())
        list.hide()
        shimmer.show()
        shimmer.startShimmer()

        hideEmptyStates()
    }

    private fun showContent(data: BayListSourceData) = binding.run {
        handleTopPanelContentVisibility(data)

        bayListAdapter.submitList(data.bayItemList)
        list.show()

        hideProgress()
        hideEmptyStates()
    }

    private fun showEmptyState(data: BayListSourceData) = binding.run {
        handleTopPanelContentVisibility(data)

        bayListAdapter.submitList(emptyList())
        list.hide()

        // At most one of the two containers becomes visible; an empty state matching neither hides
        // both, along with the list.
        noDataMappingRequestContainer.visibility =
            if (data.emptyListState ==                                BayListSourceData.EmptyListState.NO_DATA_REQUEST_MAPPING) View.VISIBLE
            else View.GONE

        noDataParkingSuggestionContainer.visibility =
            if (data.emptyListState ==
                BayListSourceData.EmptyListState.NO_DATA_PARKING_SUGGESTION
            ) View.VISIBLE
            else View.GONE

        hideProgress()
    }

    private fun handleTopPanelContentVisibility(data: BayListSourceData) = binding.run {
        // True means map filters are blocked for this subscription. In that case the plain sorting
        // indicator and map-filters button are swapped for the under-paywall indicator and the
        // paywall button, so the four views below always form two mutually exclusive pairs.
        val isPaywallButtonShown = HideBehindPaywallUtil.mapFiltersBlockedBySubscription(
            subscriptionStatus = data.subscriptionStatus,
            paywallFeatureConfig = mainViewModel.paywallFeatureConfig
        )

        // Only NO_DATA_REQUEST_MAPPING hides the whole panel; a parking-suggestion empty state
        // still shows sorting and filters.
        topPanel.visibility =
            if (data.emptyListState == BayListSourceData.EmptyListState.NO_DATA_REQUEST_MAPPING) View.GONE
            else View.VISIBLE

        sortingIndicator.visibility = if (!isPaywallButtonShown) View.VISIBLE else View.GONE
        sortingIndicatorUnderPaywall.visibility = if (isPaywallButtonShown) View.VISIBLE else View.GONE
        paywallButton.visibility = if (isPaywallButtonShown) View.VISIBLE else View.GONE
        mapFiltersButton.visibility = if (isPaywallButtonShown) View.GONE else View.VISIBLE
    }

    private fun hideProgress() = binding.run {
        loadingIndicator.hide()
        shimmer.stopShimmer()
        shimmer.hide()
    }

    private fun hideEmptyStates() = binding.run {
        noDataMappingRequestContainer.hide()
        noDataParkingSuggestionContainer.hide()
    }

    override fun onDestroyView() {
        // The adapter is detached before super and the binding is cleared afterwards, so the
        // RecyclerView drops its adapter, which was built with viewLifecycleOwner, and the
        // fragment keeps no view references once the view is gone.
        binding.list.adapter = null

        super.onDestroyView()

        _binding = null
    }

    /**
     * The adapter can call this at any time. It falls back to the default sorting when the
     * LiveData has no value yet or no option is selected.
     */
    private val sortingSupplier = Supplier {
        listViewModel.sortingSpecLiveData
            .value
            ?.list
            ?.firstOrNull { it.selected }
            ?.sorting
            ?: BayListSortingStorage.DEFAULT_BAY_LIST_SORTING
    }

    private val paywallConfigSupplier = Supplier {
        mainViewModel.paywallFeatureConfig
    }

    private val listClickListener = object : BayListAdapter.OnClickListener {
        override fun onItemClicked(bayItem: BayListSourceData.BayItem) {
            listViewModel.analyticsBayClicked()

            // Both handlers select the pin as chosen from the list and then force BAY_VIEW. The
            // directions handler also requests navigation, and only a plain item tap is logged to
            // analytics.
            mainViewModel.onPinSelected(bayItem.entity.parkingEntity.entityId, isSelectedFromList = true)
            mainViewModel.forceMapViewTypeSubject.onNext(MapViewType.BAY_VIEW)
        }

        override fun onShowDirectionsClicked(bayItem: BayListSourceData.BayItem) {
            mainViewModel.onPinSelected(bayItem.entity.parkingEntity.entityId, isSelectedFromList = true)
            mainViewModel.requestOpenNavigation(bayItem.entity.toNavParkingEntity())
            mainViewModel.forceMapViewTypeSubject.onNext(MapViewType.BAY_VIEW)
        }
    }

    private val listBindListener = object : BayListAdapter.OnItemBindListener {
        override fun onItemBind(bayItem: BayListSourceData.BayItem) {
            // Called on every bind, so recycled rows scrolling back into view ask for operating
            // hours again.
            bayItem.fetchOperatingHours(mainViewModel)
        }
    }

    private val sortingIndicatorClickListener = SafeClickListener {
        // Shown through childFragmentManager, so the sheet is tied to this fragment's lifecycle.
        SortingOptionsBottomSheetDialogFragment.show(childFragmentManager)
    }

    private val mapFiltersClickListener = SafeClickListener {
        listViewModel.analyticsMapFiltersClicked()
        // Analytics are logged before the dialog opens, so each tap that gets past the click guard
        // is recorded once.
        MapFiltersDialogFragment.show(childFragmentManager)
    }

    private val paywallClickListener = SafeClickListener {
        mainViewModel.openPaywallFeaturesComparison.onNext(Unit)
    }

    companion object {
        const val TAG = "BayListFragment"
    }
}
