/*
 * Shows a bottom-sheet screen where the user picks a reminder duration for a parking session and
 * submits it. The parcelled Argument is read from the bundle and passed to the view model before
 * the picker is set up, so the picker can take its initial and maximum values from the view model.
 * Picker changes are checked and passed to the view model, and the view model's state drives the
 * progress indicator, the button and back navigation. The companion creates the fragment and
 * writes the Argument bundle under the key that the fragment reads.
 */
package com.jalvoria.mobile.appyparking.ui.parking.reminder

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.distinctUntilChanged
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.Duration
import com.jalvoria.mobile.appyparking.core.util.ResultWithProgress
import com.jalvoria.mobile.appyparking.core.util.disable
import com.jalvoria.mobile.appyparking.core.util.enable
import com.jalvoria.mobile.appyparking.core.util.hide
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.core.util.show
import com.jalvoria.mobile.appyparking.core.util.userSessionScopedViewModel
import com.jalvoria.mobile.appyparking.core.util.picker.DurationPickerView
import com.jalvoria.mobile.appyparking.databinding.FragmentParkingSessionReminderBinding
import com.jalvoria.mobile.appyparking.databinding.ViewParkingSessionHeaderBinding
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ActiveParkingSession
import com.jalvoria.mobile.appyparking.ui.parking.BaseParkingFragment
import com.jalvoria.mobile.appyparking.ui.parking.ParkingContentSpec
import com.jalvoria.mobile.appyparking.ui.parking.ParkingFragmentController
import com.jalvoria.mobile.appyparking.ui.parking.ParkingFragmentProvider
import kotlinx.parcelize.Parcelize

class ParkingReminderFragment : BaseParkingFragment<FragmentParkingSessionReminderBinding>() {

    override fun onCreateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = FragmentParkingSessionReminderBinding.inflate(inflater, container, false)

    override fun onBindingCreated(
        binding: FragmentParkingSessionReminderBinding,
        savedInstanceState: Bundle?
    ) {
        super.onBindingCreated(binding, savedInstanceState)

        // A null active session gives a null session id, and that null is passed on to initState.
        val sessionId = argument.activeSession?.parkingSessionId
        // Runs before setupDurationPicker, which reads initialDuration and maxDuration from the
        // view model.
        viewModel.initState(
            argument.selectedExpiryReminderDuration,
            sessionId,
            maxDuration = argument.maxDuration
        )

        // Only starts the update; the outcome reaches the screen through stateLiveData in
        // setupObservers.
        binding.updateExpiryReminderDurationButton.setSafeClickListener {
            viewModel.onClickHandler()
        }

        setupHeader()
        setupDurationPicker(viewModel)
        setupObservers()
    }

    /**
     * The space reserved below the content is the sum of two view heights. For example, a 120 px
     * buttons panel and an 8 px shadow give 128.
     */
    override fun getContentSpec(): ParkingContentSpec {
        return ParkingContentSpec(
            binding.content,
            binding.buttonsPanel.height + binding.bottomShadowView.height
        )
    }

    private val viewModel: ParkingReminderViewModel by userSessionScopedViewModel()

    /**
     * Lazy, so the bundle is parsed on first access in onBindingCreated. requireArguments throws
     * when there are no arguments, and checkNotNull throws when the key is missing or holds
     * another type.
     */
    private val argument: Argument by lazy {
        val bundle = requireArguments()
        checkNotNull(
            if (Build.VERSION.SDK_INT >= 33) {
                bundle.getParcelable(ARGS_ARGUMENTS, Argument::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getParcelable<Parcelable>(ARGS_ARGUMENTS) as? Argument
            }
        )
    }

    private fun setupHeader() = with(binding.header) {
        tvTitle.text = requireContext().getString(R.string.send_reminder_before_end_session)
    }

    private fun setup(header: ViewParkingSessionHeaderBinding) {
        header.run {
            tvTitle.setText(R.string.send_reminder_before_end_session)
            backButton.setSafeClickListener {
                controller.back()
            }
            closeButton.setSafeClickListener {
                viewModel.analyticsOnCloseClicked()
                (parentFragment as ParkingFragmentController).closeParkingSession()
            }
        }
    }

    private fun setupDurationPicker(vm: ParkingReminderViewModel) {

        // Dragging the sheet is blocked while a finger is on the picker. It is restored on
        // ACTION_UP and on ACTION_CANCEL, so an interrupted gesture does not leave the sheet
        // locked.
        binding.durationPickerValue.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                bottomSheetController.setDraggable(false)
            } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                bottomSheetController.setDraggable(true)

            }
            // allow defaut DurationPickerView behaviours to continue working
            false
        }

        binding.durationPickerValue.initialValue = vm.initialDuration()
        // Keeps every default in DEFAULT_SPEC except the upper bound, which comes from the view
        // model.
        binding.durationPickerValue.setTimberSpec(
            DurationPickerView.DEFAULT_SPEC.copy(
                maxDuration = vm.maxDuration()
            )
        )

        // distinctUntilChanged drops repeated equal durations. Observing with viewLifecycleOwner
        // stops updates once the view is destroyed.
        binding.durationPickerValue.durationChanges.distinctUntilChanged()
            .observe(viewLifecycleOwner) { duration ->
                // user can add more than max value, in that case the picker is reset to the max value
                if (viewModel.isValidDuration(duration)) {
                    viewModel.updateDuration(duration)
                } else {
                    // Rejected values are not passed to the view model; the picker is reset to the
                    // maximum instead.
                    binding.durationPickerValue.initialValue = vm.maxDuration()
                }
            }
    }

    private fun setupObservers() {
        // Progress disables the update button, and Error re-enables it and shows a toast. Success
        // re-enables it and navigates back, so the picked duration only takes effect after a
        // Success.
        viewModel.stateLiveData.observe(viewLifecycleOwner) { progress ->
            when (progress) {
                is ResultWithProgress.Progress -> {
                    showProgressAndDisableButtons()
                }
                is ResultWithProgress.Error -> {
                    hideProgressAndEnableButtons()
                    Toast.makeText(requireContext(), "Some error", Toast.LENGTH_SHORT)
                        .show()
                }
                is ResultWithProgress.Success -> {
                    hideProgressAndEnableButtons()
                    controller.back()
                }
            }
        }
    }

    /**
     * Hides the label and shows the progress indicator in the same place while the request runs.
     */
    private fun showProgressAndDisableButtons() {
        binding.progress.show()
        binding.updateReminderLabel.hide()
        binding.updateExpiryReminderDurationButton.disable()
    }

    private fun hideProgressAndEnableButtons() {
        binding.progress.hide()
        binding.updateReminderLabel.show()
        binding.updateExpiryReminderDurationButton.enable()
    }

    companion object : ParkingFragmentProvider {

        const val TAG = "ParkingReminderFragment"

        private const val ARGS_ARGUMENTS = "args_arguments"

        /**
         * Exposes the same TAG constant through the provider interface.
         */
        override val tag: String = TAG

        /**
         * A null bundle is accepted here, but reading argument later will then throw.
         */
        override fun create(args: Bundle?): Fragment {
            return ParkingReminderFragment().apply {
                arguments = args
            }
        }

        /**
         * Uses the same key as the argument getter, so bundles built here are the ones the
         * fragment can read.
         */
        fun buildArgument(argument: Argument): Bundle = bundleOf(ARGS_ARGUMENTS to argument)
    }

    /**
     * When callers leave out maxDuration, Duration.create(0, 1) becomes the picker's upper bound.
     */
    @Parcelize
    data class Argument(
        val activeSession: ActiveParkingSession?,
        val selectedExpiryReminderDuration: Duration,
        val maxDuration: Duration = Duration.create(0, 1)
    ) : Parcelable
}
