/*
 * Shows the user's parking history as a paged list and switches between loading, error, empty and
 * list views from the paging load state. The list view model supplies paging data to a list
 * adapter, and a footer adapter reports the state of loading more pages. Item clicks and settled
 * balances go through the history view model shared with the activity. The adapter must be created
 * before the observers that use it are registered.
 */
package com.jalvoria.mobile.appyparking.ui.account.parkingHistory.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.ui.BaseBindingFragment
import com.jalvoria.mobile.appyparking.core.util.SafeClickListener
import com.jalvoria.mobile.appyparking.core.util.userSessionScopedViewModel
import com.jalvoria.mobile.appyparking.databinding.FragmentParkingHistoryListBinding
import com.jalvoria.mobile.appyparking.ui.account.parkingHistory.CompositeParkingSession
import com.jalvoria.mobile.appyparking.ui.account.parkingHistory.ParkingHistoryViewModel

import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ViewModelOwner

import timber.log.Timber

class ParkingHistoryListFragment :
    BaseBindingFragment<FragmentParkingHistoryListBinding>(),
    ParkingHistoryListAdapter.OnClickListener {
    // Shared with the hosting activity so the history screens see the same state
    private val historyViewModel by userSessionScopedViewModel<ParkingHistoryViewModel>(
        owner = { ViewModelOwner.from(requireActivity(), requireActivity()) }
    )
    private val listViewModel: ParkingHistoryListViewModel by userSessionScopedViewModel()

    private lateinit var listAdapter: ParkingHistoryListAdapter

    override fun onCreateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentParkingHistoryListBinding = FragmentParkingHistoryListBinding.inflate(inflater, container, false)

    /**
     * The order matters: the observers and the reload button use the lateinit adapter, so
     * setupList must run first, and fetchData runs last, once the observers can receive its
     * result.
     */
    override fun onBindingCreated(binding: FragmentParkingHistoryListBinding, savedInstanceState: Bundle?) {
        setupList()
        setupObservers()
        setupReloadButton()

        listViewModel.fetchData()
    }

    private fun setupList() {
        listAdapter = ParkingHistoryListAdapter(this)
        val listManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        val listDecoration = DividerItemDecoration(requireContext(), listManager.orientation).apply {
            setDrawable(
                requireNotNull(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.parking_history_list_divider
                    )
                )
            )
        }

        binding.list.apply {
            itemAnimator = null
            // The footer shows the load state of the next page, and its retry callback asks the
            // same adapter to retry the failed load.
            adapter = listAdapter.withLoadStateFooter(
                footer = ParkingHistoryLoadStateAdapter { listAdapter.retry() }
            )
            layoutManager = listManager
            addItemDecoration(listDecoration)
        }
    }

    private fun setupReloadButton() {
        binding.reloadBtn.setOnClickListener(reloadClickListener)
    }

    private fun setupObservers() {
        listViewModel.stateLiveData.observe(viewLifecycleOwner) {
            // The PagingData is bound to the fragment's lifecycle, not the view's.
            listAdapter.submitData(lifecycle, it)
        }

        viewLifecycleOwner.lifecycleScope.launch {
            listAdapter.loadStateFlow.collect {
                // Every load-state change re-enables the reload button's debounce, so the button
                // can be tapped again once a load finishes or fails.
                reloadClickListener.resetDebounce()

                binding.progressContainer.isVisible = it.source.refresh is LoadState.Loading
                // A failed refresh shows the error view only when nothing is loaded. For example,
                // an error with 0 items shows the error view and hides the list, while an error
                // with 5 items hides the error view and keeps the list visible.
                binding.errorContainer.isVisible = it.source.refresh is LoadState.Error && listAdapter.itemCount == 0
                // This check reads the combined refresh state, while the other views read the
                // source state.
                binding.emptyStateContainer.isVisible = it.refresh is LoadState.NotLoading && listAdapter.itemCount == 0
                binding.list.isVisible = it.source.refresh is LoadState.NotLoading ||
                    (it.source.refresh is LoadState.Error && listAdapter.itemCount > 0)
            }
        }

        historyViewModel.balanceSettledLiveData.observe(viewLifecycleOwner) {
            // When a balance is settled, the adapter is told so that rows already shown can
            // update.
            listAdapter.onBalanceSettled()
        }
    }

    override fun onItemClicked(session: CompositeParkingSession) {
        listViewModel.analyticsSelectSession()
        historyViewModel.onSessionSelected(session)
    }

    /**
     * This is a property initializer, so it runs when the fragment is constructed, before
     * onBindingCreated sets up the button, even though it is declared below the setup code.
     */
    private val reloadClickListener = SafeClickListener(
        action = {
            Timber.v("reload button clicked")
            listAdapter.retry()
        }
    )

    companion object {
        const val TAG = "ParkingHistoryListFragment"
    }
}
