/*
 * Runs one step of a parking flow, where the user picks how long to stay and sees the operating
 * hours for the chosen day. On binding creation it seeds ParkingDurationViewModel from the parent
 * ParkingSessionViewModel, then sets up the header, picker, operating hours, buttons and warning
 * banner in that order. The picker sends each valid change to the local view model. The select
 * button copies that value into the parent state and moves on to DetailParkingFragment. The
 * activity's MainParkingSessionViewModel supplies the selected entity, which fills the timeline
 * and decides whether parking is allowed at all.
 */
package com.jalvoria.mobile.appyparking.ui.parking

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.distinctUntilChanged
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.Duration
import com.jalvoria.mobile.appyparking.core.util.DurationFormatter
import com.jalvoria.mobile.appyparking.core.util.hide
import com.jalvoria.mobile.appyparking.core.util.show
import com.jalvoria.mobile.appyparking.core.util.userSessionScopedViewModel
import com.jalvoria.mobile.appyparking.core.util.modals.DialogType
import com.jalvoria.mobile.appyparking.core.util.modals.StandardDialogFragment
import com.jalvoria.mobile.appyparking.core.util.picker.DurationPickerView
import com.jalvoria.mobile.appyparking.databinding.FragmentParkingDurationAndOhBinding
import com.jalvoria.mobile.appyparking.domain.model.ParkingPayType
import com.jalvoria.mobile.appyparking.domain.model.ParkingType
import com.jalvoria.mobile.appyparking.ui.main.model.TimelineEntry
import com.jalvoria.mobile.appyparking.ui.parking.detail.DetailParkingFragment
import com.jalvoria.mobile.appyparking.ui.parking.duration.ParkingDurationViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import timber.log.Timber

/**
 * Plugs into BaseParkingFragment through the binding hooks and the content spec, and reads shared
 * flow state from the parent fragment's and the activity's view models.
 */
class ParkingDurationAndOHFragment : BaseParkingFragment<FragmentParkingDurationAndOhBinding>() {

    /**
     * Lets the flow controller build this step by tag; create ignores the argument bundle and
     * returns a new instance on each call.
     */
    companion object : ParkingFragmentProvider {
        /**
         * The same key is the dialog's listenKey and the fragment result key on
         * childFragmentManager, so the acknowledgement reaches the listener only while both use
         * this value.
         */
        const val NOT_ALLOWED_TO_PARK = "NOT_ALLOWED_TO_PARK"
        const val TAG = "ParkingDurationAndOHFragment"

        override val tag: String = "ParkingDurationAndOHFragment"

        override fun create(argument: Bundle?): Fragment {
            return ParkingDurationAndOHFragment()
        }
    }

    /**
     * Lazy because requireParentFragment and requireActivity only work once the fragment is
     * attached; this view model carries start, selectedDuration, maxDuration, entityId and
     * hasPaymentMethods.
     */
    private val parentViewModel by lazy { requireParentFragment().getViewModel<ParkingSessionViewModel>() }
    private val activityViewModel by lazy { requireActivity().getViewModel<MainParkingSessionViewModel>() }
    /**
     * Holds the duration picked in this step; the select button reads it back through
     * durationLive.
     */
    private val viewModel: ParkingDurationViewModel by userSessionScopedViewModel()

    override fun getContentSpec(): ParkingContentSpec {
        return ParkingContentSpec(binding.content, 0)
    }

    override fun onCreateBinding(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): FragmentParkingDurationAndOhBinding {
        // The fragment manager attaches the root view itself, so the inflater must not attach it.
        return FragmentParkingDurationAndOhBinding.inflate(inflater, container, false)
    }

    override fun onBindingCreated(
            binding: FragmentParkingDurationAndOhBinding,
            savedInstanceState: Bundle?
    ) {
        super.onBindingCreated(binding, savedInstanceState)

        // Seeds the local view model with the parent's selected and max durations before any setup
        // step reads it.
        viewModel.initState(parentViewModel.state.selectedDuration, parentViewModel.state.maxDuration)
        setupHeader()
        setupDurationPicker()
        setupOperatingHours()
        setupButtons()
        setupWarningMessage()
    }

    private fun setupWarningMessage() {
        (
                viewModel.globalConfigsObservable()
                        .subscribe {
                            // Takes the first configured warning whose ospid matches the parent's
                            // entityId; with no match or a null list the banner keeps its layout
                            // visibility.
                            val warningMessage =
                                    it.warningMessagesForEntity?.firstOrNull { warningMessage ->
                                        warningMessage.ospid == parentViewModel.state.entityId
                                    }
                            warningMessage?.let {
                                binding.operatingHoursWarningBannerMessage.text = warningMessage.message
                                // The banner is only ever made visible here and is never hidden
                                // again.
                                binding.operatingHoursWarningBanner.visibility = View.VISIBLE
                            }
                        }
        ).disposeOnDestroy()
    }

    private fun setupButtons() {

        binding.resetButton.setOnClickListener {
            Timber.d("Reset time")

            // The reset value is the smaller of maxDuration and one hour, or one hour when there
            // is no max: a 45 minute max gives 45 minutes, a 3 hour max gives 1 hour.
            var duration = parentViewModel.state.maxDuration
            val oneHour = Duration.create(hours = 1)
            duration = if (duration == null) {
                oneHour
            } else {
                if (duration > oneHour) {
                    oneHour
                } else {
                    duration ?: oneHour
                }
            }

            // The parent state is updated directly, and the picker display is then set to match.
            parentViewModel.updateDuration(duration)
            binding.durationPickerValue.initialValue = duration
        }

        binding.selectButton.setOnClickListener {
            // Falls back to the parent's selectedDuration when the local view model holds no value
            // yet.
            parentViewModel.updateDuration(viewModel.durationLive.value?.duration ?: parentViewModel.state.selectedDuration)

            viewModel.analyticsOnNextClicked()
            // Forwards hasPaymentMethods so the detail step knows whether payment methods exist.
            controller.nextTo(
                    DetailParkingFragment,
                    DetailParkingFragment.buildArgument(
                            DetailParkingFragment.Argument(
                                    parentViewModel.state.hasPaymentMethods,
                            )
                    )
            )
        }

        // The entity type is a pair of ParkingType and ParkingPayType; it is read once at setup
        // from the current value and not observed afterwards.
        val type = activityViewModel.selectedEntityState.value?.entity?.type

        // Either a nonParkable type or a noparking pay type blocks this step: select is disabled
        // and the modal is shown.
        if (type?.first == ParkingType.nonParkable || type?.second == ParkingPayType.noparking) {
            binding.selectButton.isEnabled = false

            /**
             * Closes the parking flow once the user acknowledges that parking is not allowed here
             */
            childFragmentManager.setFragmentResultListener(
                    NOT_ALLOWED_TO_PARK,
                    viewLifecycleOwner
            ) { _, _ ->
                viewModel.analyticsOnNotAllowedToParkClicked()
                // Cancelling the result and finishing closes the whole activity, not just this
                // step.
                requireActivity().run {
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
            }
            // The listener is registered above before the dialog is shown, on the same child
            // fragment manager.
            showNotAllowedToParkModal()
        }
    }

    private fun showNotAllowedToParkModal() {
        // The dialog's only button is the primary one, since includeCloseButton is false.
        StandardDialogFragment.show(
                fragmentManager = childFragmentManager,
                configuration = StandardDialogFragment.Configuration(
                        dialogType = DialogType.NONE,
                        title = getString(R.string.not_allowed_to_park_error_title),
                        body = getString(R.string.not_allowed_to_park_error_description),
                        primaryButtonText = getString(R.string.understood),
                        includeCloseButton = false,
                        listenKey = NOT_ALLOWED_TO_PARK,
                        isCancelable = true
                )
        )
    }

    private fun setupOperatingHours() {

        /**
         * Renders the timeline for the date the parking starts on
         */
        val date = parentViewModel.state.start.toLocalDate()
        // With no selected entity the timeline is not initialized and the labels keep their layout
        // defaults, but the title and hidden tabs below still apply.
        activityViewModel.selectedEntityState.value?.entity?.let { entity ->
            val timelineEntries = entity.timelineEntriesForDate(date)

            // The timeline is drawn for the parking start date, with the start time as the
            // requested time and no holidays passed in.
            binding.operatingHoursLayoutScroll.operatingHoursTimelineView.initialize(
                    timelineEntries = timelineEntries,
                    requestedTime = parentViewModel.state.start,
                    holidays = emptyMap()
            )

            showDailyOperatingHours(timelineEntries)
        }

        with(binding.operatingHoursLayoutScroll) {
            txtTitle.text = getString(R.string.todays_operating_hours)
            operatingHoursTabLayout.isVisible = false
        }
    }

    /**
     * Shows the daily timeline and hides the weekly operating hours views
     */
    private fun showDailyOperatingHours(timelineEntries: List<TimelineEntry>) {
        with(binding) {
            operatingHoursLayoutScroll.apply {
                // Only the daily view is shown; the weekly view and its shimmer are hidden, and
                // the shimmer is also stopped.
                operatingHoursTimelineView.show()
                weeklyOperatingHoursView.hide()
                weeklyShimmer.hide()
                weeklyShimmer.stopShimmer()
                infoToolTip.hide()

                /**
                 * Updates parking label visibilities based on the available parking types for
                 * daily timeline entries
                 */
                freeToParkLabel.isVisible =
                        timelineEntries.any { it.parkingPayType == ParkingPayType.free }
                // Each label appears only when at least one entry has that pay type; an empty list
                // hides all eight.
                payToParkLabel.isVisible =
                        timelineEntries.any { it.parkingPayType == ParkingPayType.paid }
                noParkingLabel.isVisible =
                        timelineEntries.any { it.parkingPayType == ParkingPayType.noparking }
                noStoppingLabel.isVisible =
                        timelineEntries.any { it.parkingPayType == ParkingPayType.nostopping }
                evChargingOnlyLabel.isVisible =
                        timelineEntries.any { it.parkingPayType == ParkingPayType.evChargingOnly }
                blueBadgeOnlyLabel.isVisible =
                        timelineEntries.any { it.parkingPayType == ParkingPayType.blueBadgeOnly }
                freeWithBlueBadgeLabel.isVisible =
                        timelineEntries.any { it.parkingPayType == ParkingPayType.freeWithBlueBadge }
                loadingOnlyLabel.isVisible =
                        timelineEntries.any { it.parkingPayType == ParkingPayType.loadingOnly }
            }
        }
    }

    private fun setupDurationPicker() {
        // can't set higher period than parkable period
        val maxDuration = parentViewModel.state.maxDuration ?: Duration.create(hours = 24)
        Timber.d("MAX DURATION >> " + maxDuration.toPeriod().hours + " H : " + maxDuration.toPeriod().minutes + " m")

        // Copies the one-minute picker spec with its ceiling set to maxDuration.
        binding.durationPickerValue.setTimberSpec(
                DurationPickerView.ONE_MINUTE_SPEC.copy(maxDuration = maxDuration))
        // The title shows the ceiling in short form, the same value the spec uses.
        binding.durationPickerValue.title = resources.getString(
                R.string.stay_up_to_from_now,
                DurationFormatter.formatShort(maxDuration, requireContext())
        )
        // Starts the picker at the parent's current selection.
        binding.durationPickerValue.initialValue = parentViewModel.state.selectedDuration
        binding.durationPickerValue.setTimberSpec(
                DurationPickerView.ONE_MINUTE_SPEC.copy(maxDuration = maxDuration))

        Timber.d("parentViewModel.state.selectedDuration >> " +
                parentViewModel.state.selectedDuration.toPeriod().hours + " H : " +
                parentViewModel.state.selectedDuration.toPeriod().minutes + " m")

        // distinctUntilChanged drops repeated equal values, and the observer lives only as long as
        // the view.
        binding.durationPickerValue.durationChanges.distinctUntilChanged()
                .observe(viewLifecycleOwner) {
                    Timber.d(">> " + it.toPeriod().hours + " H : " +
                            it.toPeriod().minutes + " m")
                    // A valid value is stored in the local view model; otherwise the picker is
                    // reset to the view model's maxDuration.
                    if (viewModel.isValidDuration(it)) {
                        viewModel.updateDuration(it)
                    } else {
                        binding.durationPickerValue.initialValue =
                                viewModel.durationLive.value?.maxDuration //default set
                    }
                }
    }

    private fun setupHeader() {
        // Sets the shared header's title for this step.
        binding.header.tvTitle.text = requireContext().getString(R.string.check_hours_and_set_duration)
    }
}
