/*
 * Shows the sorting options in a bottom sheet and sends the user's choice to two view models. The
 * list is filled from the sorting spec LiveData of the bay list view model. Each adapter callback
 * first dismisses the sheet, then either selects a sorting on that view model or, on the main view
 * model, resets the selected place and asks for place search. The bay list view model belongs to
 * the parent fragment and the main view model to the activity, so the sheet needs a parent
 * fragment. Every way of closing the sheet is reported back through onDismiss.
 */
package com.jalvoria.mobile.appyparking.ui.main.baylist.sorting

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.session.UserSessionScopeHelper
import com.jalvoria.mobile.appyparking.databinding.ViewSortingOptionsBottomSheetBinding
import com.jalvoria.mobile.appyparking.ui.main.MainViewModel
import com.jalvoria.mobile.appyparking.ui.main.baylist.BayListViewModel
import com.jalvoria.mobile.appyparking.ui.main.model.SelectedPlace
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.koin.android.ext.android.getDefaultScope
import org.koin.androidx.viewmodel.ViewModelOwner

class SortingOptionsBottomSheetDialogFragment : BottomSheetDialogFragment() {

    companion object {
        /**
         * Fixed tag under which each shown instance is added to the FragmentManager.
         */
        private const val TAG: String = "sorting_options_bottom_sheet"

        /**
         * Each call creates and adds a new instance.
         */
        fun show(fragmentManager: FragmentManager) {
            SortingOptionsBottomSheetDialogFragment().apply {
                show(fragmentManager, TAG)
            }
        }
    }

    private var _binding: ViewSortingOptionsBottomSheetBinding? = null
    /**
     * Non-null only from onCreateView until onDestroy; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding: ViewSortingOptionsBottomSheetBinding
        get() = _binding!!

    // View models are resolved through the user session scope helper.
    private val listViewModel: BayListViewModel by lazy {
        // Owned by the parent fragment, so the sheet uses the same instance as the parent screen;
        // requireParentFragment throws IllegalStateException if there is no parent fragment. Being
        // lazy, it is resolved on first use, in onViewCreated.
        getDefaultScope().get<UserSessionScopeHelper>().getViewModel(
            null,
            null,
            { ViewModelOwner.from(requireParentFragment(), requireParentFragment()) },
            BayListViewModel::class,
            null
        )
    }
    private val mainViewModel: MainViewModel by lazy {
        // Owned by the activity, so changes here reach every screen that uses the activity's main
        // view model.
        getDefaultScope().get<UserSessionScopeHelper>().getViewModel(
            null,
            null,
            { ViewModelOwner.from(requireActivity(), requireActivity()) },
            MainViewModel::class,
            null
        )
    }

    private val listClickListener = object : SortingOptionsAdapter.OnClickListener {
        override fun onItemClicked(sorting: SortingSpec.Sorting) {
            // This path also ends in onDismiss, so the chooser is acknowledged as dismissed in
            // addition to the sorting being selected.
            dismiss()
            listViewModel.selectSorting(sorting)
        }
    }

    private val myLocatioButtonClickListener = object : SortingOptionsAdapter.OnMyLocationClickListener {
        override fun onItemClicked() {
            dismiss()
            mainViewModel.run {
                // Replaces the selected place with NoLocation(true) first, then pushes a search
                // request on the relay.
                onPlaceSelected(SelectedPlace.NoLocation(true))
                openPlaceSearchRelay.onNext(
                    MainViewModel.OpenSearchRelayData(false, false)
                )
            }
        }
    }

    /**
     * Created once per fragment instance; it outlives a recreated view and is attached again in
     * onViewCreated.
     */
    private val sortingOptionsAdapter = SortingOptionsAdapter(listClickListener, myLocatioButtonClickListener)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate because DialogFragment ignores setStyle once its dialog has been
        // created.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheet)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Passes false for attachToParent because the fragment machinery adds the returned root
        // itself.
        _binding = ViewSortingOptionsBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        binding.list.apply {
            adapter = sortingOptionsAdapter
            this.layoutManager = layoutManager
            addItemDecoration(
                DividerItemDecoration(requireContext(), layoutManager.orientation).also {
                    // The !! throws if the divider drawable resolves to null.
                    it.setDrawable(
                        ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.bay_list_divider
                        )!!
                    )
                }
            )
        }

        // Tied to the view lifecycle, so updates stop when the sheet's view is destroyed; each
        // emission submits the whole list, and DiffCallback works out which rows changed.
        listViewModel.sortingSpecLiveData.observe(viewLifecycleOwner) {
            sortingOptionsAdapter.submitList(it.list)
        }
    }

    override fun onPause() {
        super.onPause()
        // Disable the dialog window animations.
        dialog?.window?.setWindowAnimations(-1)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs for every way of closing: row tap, location tap, swipe and back.
        listViewModel.acknowledgeSortingChooserDismissed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the binding; any later access to binding throws.
        _binding = null
    }
}
