/*
 * Presents map filter choices in a bottom sheet and passes user actions to a per-session filters
 * view model, while a view model shared with the activity is told when filters are applied and
 * when the sheet closes. onViewCreated registers the observers before initializing the view model,
 * so the LiveData values drive the two category lists and the enabled state of the apply and reset
 * buttons. onStart sizes the sheet from the screen height. Saving instance state also asks the
 * view model to save its own state.
 */
package com.jalvoria.mobile.appyparking.ui.filter

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.UIUtils
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.core.util.userSessionScopedViewModel
import com.jalvoria.mobile.appyparking.databinding.FragmentMapFiltersBinding
import com.jalvoria.mobile.appyparking.ui.main.MainViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.koin.androidx.viewmodel.ViewModelOwner

class MapFiltersDialogFragment : BottomSheetDialogFragment(),
    FilterParamRecyclerAdapter.ParamActionListener {

    private lateinit var binding: FragmentMapFiltersBinding

    private val viewModel: MapFiltersViewModel by userSessionScopedViewModel()

    /**
     * Scoped to the hosting activity rather than this fragment, so the same instance is reached by
     * the activity and by anything else using that owner.
     */
    private val mainViewModel: MainViewModel by userSessionScopedViewModel(
        owner = { ViewModelOwner.from(requireActivity(), requireActivity()) }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheet)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMapFiltersBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setObservers()
        // Passes true only on first creation; after recreation the flag is false, leaving the view
        // model to restore whatever onSaveState kept.
        viewModel.onInitState(savedInstanceState == null)
        binding.mapFiltersApplyButton.setSafeClickListener {
            viewModel.analyticsApplyClicked()
            // The selection is committed before the main view model is notified, and dismiss()
            // then also triggers onDismiss below.
            viewModel.onApplyClicked()
            mainViewModel.onFiltersApplied()
            dismiss()
        }
        binding.mapFiltersCancelButton.setSafeClickListener {
            viewModel.analyticsCancelClicked()
            dismiss()
        }
        binding.resetMapLayerFilters.setSafeClickListener {
            viewModel.analyticsResetFiltersClicked()
            viewModel.resetFiltersToDefault()
        }
        // The price category is shown in error whenever none of its items is checked, including
        // when it has no items.
        binding.mapLayerPriceFilterCategory.setErrorPredicate { items ->
            items.none { item -> item.isChecked }
        }
        binding.mapLayerPriceFilterCategory.setParamActionListener(this)
        binding.mapLayerTypeFilterCategory.setParamActionListener(this)
    }

    override fun onStart() {
        super.onStart()

        // Stretch the sheet to most of the screen and open it fully expanded
        val sheetHeight = (UIUtils.getScreenHeight(requireActivity()) * SCREEN_HEIGHT_PERCENT).toInt()
        val params = dialog?.findViewById<View>(R.id.design_bottom_sheet)?.layoutParams
        params?.height = sheetHeight

        // A behavior is only found when the sheet's parent uses CoordinatorLayout params holding a
        // BottomSheetBehavior; otherwise the peek height is left untouched.
        val behavior = when (val parentParams = (view?.parent as? View)?.layoutParams) {
            is CoordinatorLayout.LayoutParams -> {
                parentParams.behavior as? BottomSheetBehavior<*>
            }

            else -> {
                null
            }
        }
        // Setting the peek height to the full sheet height makes even the collapsed state show the
        // whole sheet.
        behavior?.peekHeight = sheetHeight
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        viewModel.onSaveState()
    }

    private fun setObservers() {
        viewModel.typeCategoryParamsState.observe(this@MapFiltersDialogFragment) { items ->
            binding.mapLayerTypeFilterCategory.setParams(items)
        }
        viewModel.priceCategoryParamsState.observe(this@MapFiltersDialogFragment) { items ->
            binding.mapLayerPriceFilterCategory.setParams(items)
        }

        viewModel.applyButtonEnableState.observe(this@MapFiltersDialogFragment) { isEnabled ->
            binding.mapFiltersApplyButton.isEnabled = isEnabled
        }

        viewModel.resetTextButtonEnabledState.observe(this@MapFiltersDialogFragment) { isEnabled ->
            binding.resetMapLayerFilters.isEnabled = isEnabled
        }
    }

    /**
     * Forwards the item's key and its current checked state so the view model can update the
     * selection.
     */
    override fun onCheckedItem(filterItem: MapFilterItem) {
        viewModel.toggleParamSelection(filterItem.paramKey, filterItem.isChecked)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal path, whether apply, cancel or a swipe or outside tap.
        mainViewModel.acknowledgeMapFiltersDismissed()
    }

    companion object {
        private const val TAG = "map_layers_sheet"
        private const val SCREEN_HEIGHT_PERCENT = 0.95f

        /**
         * Uses a fixed tag for the fragment transaction.
         */
        fun show(fragmentManager: FragmentManager) {
            MapFiltersDialogFragment().show(fragmentManager, TAG)
        }
    }
}
