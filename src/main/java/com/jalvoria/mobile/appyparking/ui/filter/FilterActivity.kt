/*
 * Lets the user edit filter settings (a disabled-access check, fuel type, vehicle type and walking
 * distance) and apply them. Each view change is forwarded to FilterViewModel, whose
 * FilterParamsViewState stream flows back: Content states are rendered into the views, and
 * ParamsAppliedOrReset ends the screen. During the initial flow the screen hides its back
 * navigation, always enables apply and opens MainActivity on completion; otherwise it returns
 * RESULT_OK. Leaving with unsaved changes goes through a ConfirmationDialogFragment whose
 * callbacks expect action id 0.
 */
package com.jalvoria.mobile.appyparking.ui.filter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import androidx.lifecycle.MediatorLiveData
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.flows.InitialFlowScreen
import com.jalvoria.mobile.appyparking.core.session.UserSessionScopeHelper
import com.jalvoria.mobile.appyparking.core.ui.BaseActivity
import com.jalvoria.mobile.appyparking.core.util.BaseClickListener
import com.jalvoria.mobile.appyparking.core.util.ConfirmationDialogFragment
import com.jalvoria.mobile.appyparking.core.util.UIUtils
import com.jalvoria.mobile.appyparking.core.util.dimenAsPx
import com.jalvoria.mobile.appyparking.core.util.userSessionScopedViewModel
import com.jalvoria.mobile.appyparking.databinding.ActivityFilterBinding
import com.jalvoria.mobile.appyparking.domain.model.FuelType
import com.jalvoria.mobile.appyparking.domain.model.VehicleType
import com.jalvoria.mobile.appyparking.ui.flows.InitialFlowUtils
import com.jalvoria.mobile.appyparking.ui.flows.ScreenFlowManager
import com.jalvoria.mobile.appyparking.ui.main.MainActivity
import org.koin.android.ext.android.getDefaultScope

class FilterActivity : BaseActivity(), ConfirmationDialogFragment.Callback {

    companion object {
        private const val BANNER_ANIMATION_DURATION_MS = 400L
    }

    private lateinit var binding: ActivityFilterBinding

    private val viewModel: FilterViewModel by userSessionScopedViewModel()

    /**
     * Resolved once at construction through the user-session scope helper taken from the Koin
     * default scope.
     */
    private val screenFlowManager: ScreenFlowManager = getDefaultScope()
        .get<UserSessionScopeHelper>()
        .get(ScreenFlowManager::class, null, null)

    /**
     * Last banner visibility actually animated, so the observer animates only on real changes;
     * starting false means an initial false emission does nothing.
     */
    private var isErrorBannerVisible = false

    /**
     * With unsaved changes it opens the discard dialog instead of finishing; if that dialog is
     * cancelled, onActionCancelled resets this listener's debounce so it can be clicked again.
     */
    private val navigationButtonClickListener = object : BaseClickListener() {
        override fun onClickAction(v: View) {
            if (viewModel.hasUnsavedDataChanges()) {
                askUserForDiscardChangesConfirmation()
            } else {
                finish()
                viewModel.closeScreen(false)
            }
        }
    }

    private lateinit var fuelTypeList: List<FuelType>
    private lateinit var vehicleTypeList: List<VehicleType>


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The slide-in transition runs only on a fresh start launched with the initial_start
        // extra, never when the activity is recreated from saved state.
        if (savedInstanceState == null && intent.getBooleanExtra("initial_start", false)) {
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
        }

        binding = ActivityFilterBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // In the initial flow there is no way back, and setInitialAction makes later
        // ParamsAppliedOrReset go to MainActivity and keeps the apply button enabled.
        if (with(InitialFlowUtils) { isInitialStart() }) {
            binding.navigationButton.visibility = View.GONE
            // apply padding to title because we don't have navigation button now
            binding.navigationTitle.setPadding(
                dimenAsPx(R.dimen.filter_title_padding_left),
                0, 0, 0
            )
            viewModel.setInitialAction()
        }

        binding.navigationButton.setOnClickListener(navigationButtonClickListener)

        binding.disabledCheck.checkedListener = {
            viewModel.setIsDisabledChecked(it)
        }

        // Kept as fields because the item click listeners below map the clicked position i
        // straight into these lists, which must match the adapters' order.
        fuelTypeList = FuelType.getFuelTypeList(this)
        vehicleTypeList = VehicleType.getVehicleList(this)

        val arrayAdapterFuelType = ArrayAdapter(
            this,
            R.layout.view_dropdown_selector,
            fuelTypeList
        )

        binding.viewFuelTypeFilter.filterFuelType.setAdapter(arrayAdapterFuelType)
        binding.viewFuelTypeFilter.filterFuelType
            .setDropDownBackgroundResource(R.drawable.bg_preference_dropdown)
        binding.viewFuelTypeFilter.filterFuelType.setOnItemClickListener { _, _, i, _ ->
            viewModel.setFuelType(fuelTypeList[i].fuelTypeId)
        }


        val arrayAdapterVehicleType = ArrayAdapter(
            this,
            R.layout.view_dropdown_selector,
            vehicleTypeList
        )
        binding.viewVehicleTypeFilter.filterVehicleType.setAdapter(arrayAdapterVehicleType)
        binding.viewVehicleTypeFilter.filterVehicleType
            .setDropDownBackgroundResource(R.drawable.bg_preference_dropdown)
        binding.viewVehicleTypeFilter.filterVehicleType.setOnItemClickListener { _, _, i, _ ->
            viewModel.setVehicleType(vehicleTypeList[i].vehicleTypeId)
        }

        binding.applyButton.setOnClickListener {
            // Passes true when the button's current label equals the save string, letting the view
            // model tell saving from the other label's action.
            viewModel.onApplyClicked(binding.applyButton.text == getString(R.string.save))
        }

        with (binding.walkingTimeSeekBar) {
            initViewMaxDistanceTooltip(this@FilterActivity)
            changeListener = {
                viewModel.updateWalkingDistance(it)
            }
        }

        // Tells the view model whether this is a fresh start before any state is observed.
        viewModel.onInitState(savedInstanceState == null)

        viewModel.getFilterParamsViewState().observe(this) { state ->
            when (state) {
                is FilterParamsViewState.Content -> renderContent(state)
                FilterParamsViewState.ParamsAppliedOrReset -> {
                    // finishAffinity clears the rest of the task so MainActivity becomes the root
                    // after the initial flow.
                    if (viewModel.isInitialAction()) {
                        startActivity(Intent(this, MainActivity::class.java))
                        finishAffinity()
                    } else {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            }
        }

        // Triple holds (isInitialAction, apply enabled, banner visible); either source change
        // recomputes it.
        val enableApplyActionLiveData = MediatorLiveData<Triple<Boolean, Boolean, Boolean>>()
        enableApplyActionLiveData.addSource(viewModel.applyButtonEnableState) {
            updateApplyState(enableApplyActionLiveData)
        }
        enableApplyActionLiveData.addSource(viewModel.errorBannerVisibleState) {
            updateApplyState(enableApplyActionLiveData)
        }
        updateApplyState(enableApplyActionLiveData)
        // The empty observer keeps the mediator active; without an active observer its addSource
        // callbacks would never run.
        enableApplyActionLiveData.observe(this) { }

        val errorBannerVisibleController = viewModel.errorBannerVisibleState
        errorBannerVisibleController.observe(this) { isVisible ->
            // Only animate if the visibility actually changes
            if (isErrorBannerVisible == isVisible) return@observe

            if (isVisible) {
                showErrorBanner()
            } else {
                hideErrorBanner()
            }
            isErrorBannerVisible = isVisible
        }

        // Whether a reveal runs is decided inside UIUtils from savedInstanceState; no end callback
        // is needed.
        with(UIUtils) { applyCircularRevealIfNeeded(
            savedInstanceState,
            binding,
            R.color.main_menu_background,
            doOnEnd = null) }

        // Runs last so the flow manager's preferred next screen is set only after the screen is
        // built.
        if (with(InitialFlowUtils) { isInitialStart() }) {
            screenFlowManager.setPreferNextScreen(InitialFlowScreen.ParkingPreference)
        }
    }

    /**
     * Example: not initial and apply state false gives a disabled button; in the initial flow it
     * is enabled whatever the state. Banner visibility goes into the posted Triple but not into
     * the button's enabled flag, and postValue delivers the Triple asynchronously.
     */
    private fun updateApplyState(enableApplyActionLiveData: MediatorLiveData<Triple<Boolean, Boolean, Boolean>>) {
        val isBannerVisible = viewModel.errorBannerVisibleState.value ?: false
        val isApplyButtonEnabled = viewModel.applyButtonEnableState.value ?: false
        val isInitialAction = viewModel.isInitialAction()
        enableApplyActionLiveData.postValue(Triple(isInitialAction, isApplyButtonEnabled, isBannerVisible))
        binding.applyButton.setEnabled(viewModel.isInitialAction() || isApplyButtonEnabled)
    }

    /**
     * Returns true after showing the discard dialog, false when there is nothing unsaved to
     * confirm.
     */
    override fun handleOnBackPressed(): Boolean {
        return if (viewModel.hasUnsavedDataChanges()) {
            askUserForDiscardChangesConfirmation()
            true
        } else {
            false
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The view model is notified after the framework has saved the views' state.
        viewModel.onSaveState()
    }


    override fun onActionConfirmed(actionId: Int) {
        when (actionId) {
            // Action id 0 is the discard confirmation; the view model is told the changes were
            // dropped before the activity finishes.
            0 -> {
                viewModel.closeScreen(true)
                finish()
            }
            else -> throw RuntimeException("onActionConfirmed: unexpected actionId $actionId")
        }
    }

    override fun onActionCancelled(actionId: Int) {
        when (actionId) {
            0 -> {
                // Cancelling the discard dialog only re-arms the navigation button; the screen
                // stays open.
                navigationButtonClickListener.resetDebounce()
            }
            else -> throw RuntimeException("onActionCancelled: unexpected actionId $actionId")
        }
    }

    private fun showErrorBanner() {
        binding.errorContainer.animate()
            .translationY(0F)
            .setDuration(BANNER_ANIMATION_DURATION_MS)
            .start()
    }

    /**
     * Slides the banner up by its own height; if it has not been laid out yet, height is 0 and it
     * stays in place.
     */
    private fun hideErrorBanner() {
        binding.errorContainer.animate()
            .translationY(-binding.errorContainer.height.toFloat())
            .setDuration(BANNER_ANIMATION_DURATION_MS)
            .start()
    }

    private fun renderContent(state: FilterParamsViewState.Content) {
        binding.disabledCheck.isChecked = state.isDisabledChecked
        binding.viewFuelTypeFilter.filterFuelType.setText(state.fuelTypeName, false)
        binding.viewVehicleTypeFilter.filterVehicleType.setText(state.vehicleTypeName, false)
        // A null distance leaves the seek bar at its current position.
        state.walkingTimeDistance?.let { binding.walkingTimeSeekBar.updateProgress(it) }
    }
}
