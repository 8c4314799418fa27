/*
 * Runs the duration step of a parking session: the user picks a length of stay on a picker, and
 * the choice moves on to the detail step. The session fragment that hosts this one holds the
 * shared state. That parent session view model supplies the starting duration and the optional
 * maximum. The local view model seeds its own state from those values before the picker is
 * observed, so every picker value can be checked against the maximum. Tapping next writes the
 * chosen duration back to the parent, logs analytics and navigates to the detail step.
 */
package com.jalvoria.mobile.appyparking.ui.parking.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.distinctUntilChanged
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.hide
import com.jalvoria.mobile.appyparking.core.util.picker.DurationPickerView
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.core.util.userSessionScopedViewModel
import com.jalvoria.mobile.appyparking.databinding.FragmentParkingDurationBinding
import com.jalvoria.mobile.appyparking.databinding.ViewParkingSessionHeaderBinding
import com.jalvoria.mobile.appyparking.ui.parking.BaseParkingFragment
import com.jalvoria.mobile.appyparking.ui.parking.ParkingContentSpec
import com.jalvoria.mobile.appyparking.ui.parking.ParkingFragmentController
import com.jalvoria.mobile.appyparking.ui.parking.ParkingFragmentProvider
import com.jalvoria.mobile.appyparking.ui.parking.ParkingSessionViewModel
import com.jalvoria.mobile.appyparking.ui.parking.detail.DetailParkingFragment
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ParkingDurationFragment : BaseParkingFragment<FragmentParkingDurationBinding>() {

    /**
     * Registry entry for the parking flow; `create` ignores its argument because this step needs
     * no input.
     */
    companion object : ParkingFragmentProvider {
        const val TAG = "ParkingDurationFragment"
        override val tag = TAG
        override fun create(argument: Bundle?): Fragment = ParkingDurationFragment()
    }

    private val viewModel: ParkingDurationViewModel by userSessionScopedViewModel()

    /**
     * Resolved lazily from the parent fragment, so it may only be touched once this fragment is
     * attached inside the parking session host.
     */
    private val parentViewModel: ParkingSessionViewModel by lazy { requireParentFragment().getViewModel() }


    override fun onCreateBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): FragmentParkingDurationBinding {
        return FragmentParkingDurationBinding.inflate(inflater, container, false)
    }

    override fun onBindingCreated(binding: FragmentParkingDurationBinding, savedInstanceState: Bundle?) {
        super.onBindingCreated(binding, savedInstanceState)

        // Must run before `setupDurationPicker`, otherwise `isValidDuration` would see the default
        // state with no maximum and accept any value.
        viewModel.initState(parentViewModel.state.selectedDuration, parentViewModel.state.maxDuration)

        binding.nextButton.setSafeClickListener {
            // Falls back to the parent's stored duration if the local state has no value.
            val duration = viewModel.durationLive.value?.duration ?: parentViewModel.state.selectedDuration
            // The parent is updated before navigating, so the detail step reads the new duration
            // from the shared session state.
            parentViewModel.updateDuration(duration)
            viewModel.analyticsOnNextClicked()
            controller.nextTo(
                DetailParkingFragment,
                DetailParkingFragment.buildArgument(DetailParkingFragment.Argument(parentViewModel.state.hasPaymentMethods))
            )
        }

        setup(binding.header)
        setupDurationPicker()
    }

    /**
     * Heights are read at call time, so before layout they are 0 and no bottom margin is reserved.
     */
    override fun getContentSpec(): ParkingContentSpec = ParkingContentSpec(
        content = binding.content,
        bottomMargin = binding.buttonsPanel.height + binding.bottomShadowView.height,
    )

    private fun setupDurationPicker() {
        // Keep the bottom sheet from dragging while the picker is being touched
        binding.durationPickerValue.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                bottomSheetController.setDraggable(false)
            } else if (event.action == MotionEvent.ACTION_UP) {
                bottomSheetController.setDraggable(true)
            }
            // Returning false leaves the event unconsumed, so the picker still handles the scroll
            // itself.
            false
        }

        binding.durationPickerValue.initialValue = parentViewModel.state.selectedDuration
        // The picker's range is capped at the parent's maximum, with one-minute steps taken from
        // the shared spec.
        binding.durationPickerValue.setTimberSpec(DurationPickerView.ONE_MINUTE_SPEC.copy(maxDuration = parentViewModel.state.maxDuration))

        // Repeated identical values are dropped. An over-limit value snaps the picker back to the
        // maximum; for example, with a 120-minute cap, picking 150 resets the picker to 120 and
        // the state keeps its previous duration.
        binding.durationPickerValue.durationChanges.distinctUntilChanged().observe(viewLifecycleOwner) { duration ->
            if (viewModel.isValidDuration(duration))
                viewModel.updateDuration(duration)
            else
                binding.durationPickerValue.initialValue = viewModel.durationLive.value?.maxDuration
        }
    }

    private fun setup(header: ViewParkingSessionHeaderBinding) {
        header.tvTitle.setText(R.string.parking_session_select_duration_title)
        header.backButton.hide()

        // The cast assumes the parent implements `ParkingFragmentController`; otherwise it throws
        // `ClassCastException`.
        header.closeButton.setSafeClickListener {
            viewModel.analyticsOnCloseClicked()

            (parentFragment as ParkingFragmentController).closeParkingSession()
        }
    }

}
