/*
 * Lets the user extend an active parking session by picking an extra duration, seeing its cost and
 * new end time, then confirming. The caller builds the bundle with buildArgument, and the lazily
 * read Argument is passed as a Koin parameter to a view model scoped to the user session. The view
 * model publishes state, cost, button enablement and extension progress as LiveData, and this
 * fragment only renders them. Picker changes flow back into the view model. Failures open
 * StandardDialogFragment dialogs whose results return through child fragment manager listeners
 * matched by listen key, which either retry or leave the screen.
 */
package com.jalvoria.mobile.appyparking.ui.parking.extend

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.distinctUntilChanged
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.CostFormatter
import com.jalvoria.mobile.appyparking.core.util.DateTimeFormatter
import com.jalvoria.mobile.appyparking.core.util.DateTimeUtils
import com.jalvoria.mobile.appyparking.core.util.Duration
import com.jalvoria.mobile.appyparking.core.util.DurationFormatter
import com.jalvoria.mobile.appyparking.core.util.ResultWithProgress
import com.jalvoria.mobile.appyparking.core.util.hide
import com.jalvoria.mobile.appyparking.core.util.invisible
import com.jalvoria.mobile.appyparking.core.util.modals.DialogType
import com.jalvoria.mobile.appyparking.core.util.modals.StandardDialogFragment
import com.jalvoria.mobile.appyparking.core.util.modals.StandardDialogFragment.Configuration
import com.jalvoria.mobile.appyparking.core.util.modals.StandardDialogFragment.UserAction
import com.jalvoria.mobile.appyparking.core.util.picker.DurationPickerView
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.core.util.show
import com.jalvoria.mobile.appyparking.core.util.slideMessenger.SlideMessageType
import com.jalvoria.mobile.appyparking.core.util.userSessionScopedViewModel
import com.jalvoria.mobile.appyparking.databinding.FragmentParkingSessionExtendBinding
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ActiveParkingSession
import com.jalvoria.mobile.appyparking.ui.parking.BaseParkingFragment
import com.jalvoria.mobile.appyparking.ui.parking.ParkingContentSpec
import com.jalvoria.mobile.appyparking.ui.parking.ParkingFragmentProvider
import kotlinx.parcelize.Parcelize
import org.koin.core.parameter.parametersOf

class ExtendParkingSessionFragment : BaseParkingFragment<FragmentParkingSessionExtendBinding>() {

    /**
     * create only attaches the given bundle, so callers should pass the bundle from buildArgument;
     * otherwise reading argument later throws.
     */
    companion object : ParkingFragmentProvider {
        override val tag: String = "ExtendParkingSessionFragment"

        override fun create(bundle: Bundle?) = ExtendParkingSessionFragment().apply {
            arguments = bundle
        }

        private const val ARGS_ARGUMENTS = "args_arguments"

        /**
         * Stores the Argument under ARGS_ARGUMENTS, which is the only key and shape the argument
         * property reads back.
         */
        fun buildArgument(argument: Argument)  = bundleOf(
            ARGS_ARGUMENTS to argument
        )

        private const val TAG = "ExtendParkingSessionFragment"
        /**
         * Each listen key links one dialog to its result listener in setupFragmentListeners, so
         * the show call and the listener must use the same key.
         */
        private const val LISTEN_KEY_EXTEND_SESSION_ERROR = "listen_key_extend_session_error"
        private const val LISTEN_KEY_FETCH_COST_ERROR = "listen_key_fetch_cost_error"
    }

    @Parcelize
    data class Argument(
        val activeSession : ActiveParkingSession,
        val selectedDuration: Duration,
        val maxDuration: Duration?
    ) : Parcelable

    /**
     * On API 33 and above the typed getParcelable is used; older versions fall back to an untyped
     * read and a safe cast. A missing bundle makes requireArguments throw, and a missing or
     * wrong-typed value makes checkNotNull throw IllegalStateException.
     */
    private val argument: Argument by lazy {
        checkNotNull(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requireArguments().getParcelable(ARGS_ARGUMENTS, Argument::class.java)
            } else {
                @Suppress("DEPRECATION")
                requireArguments().getParcelable<Parcelable>(ARGS_ARGUMENTS) as? Argument
            }
        )
    }

    /**
     * First access to the view model forces the argument read, so arguments must already be set by
     * then.
     */
    private val viewModel: ExtendParkingSessionViewModel by userSessionScopedViewModel {
        parametersOf(argument)
    }

    override fun onCreateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = FragmentParkingSessionExtendBinding.inflate(
        inflater, container, false
    )

    /**
     * Listeners and picker setup run before the observers are attached, so dialog results and
     * picker changes already have handlers when LiveData delivers its current values.
     */
    override fun onBindingCreated(binding: FragmentParkingSessionExtendBinding, savedInstanceState: Bundle?) {
        super.onBindingCreated(binding, savedInstanceState)
        binding.apply {
            // The confirm button only starts the extension; its progress, success and failure
            // arrive through extendWithProgressLive.
            endSessionButton.setSafeClickListener {
                viewModel.extendParkingSession()
            }
            header.tvTitle.setText(R.string.parking_session_extend_title)

            setupDurationPicker()
            // Registered with viewLifecycleOwner, so the listeners are removed along with the view
            // and added again each time the view is recreated.
            setupFragmentListeners()
        }

        viewModel.costWithProgressLive.observe(viewLifecycleOwner) {
            it?.let { populateCost(it) }
        }
        viewModel.stateLive.observe(viewLifecycleOwner) { it?.let { populateState(it) } }
        // The LiveData carries a disabled flag, so it is inverted to set isEnabled.
        viewModel.isButtonDisabledLive.observe(viewLifecycleOwner) { binding.endSessionButton.isEnabled = !it }

        viewModel.extendWithProgressLive.observe(viewLifecycleOwner) {
            it?.let {
                handleExtensionProgress(it)
            }
        }
    }

    /**
     * The reserved height is the bottom button panel plus its shadow, read when this is called, so
     * both are zero before layout.
     */
    override fun getContentSpec() = ParkingContentSpec(
        binding.content,
        binding.buttonsPanel.height + binding.bottomShadowView.height
    )

    private fun setupDurationPicker() {
        binding.durationPickerValue.apply {

            // While a finger is down on the picker, bottom sheet dragging is switched off so
            // scrolling the picker does not move the sheet. Returning false lets the picker still
            // handle the event itself.
            setOnTouchListener { _, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        bottomSheetController.setDraggable(false)
                    }
                    MotionEvent.ACTION_UP -> {
                        bottomSheetController.setDraggable(true)
                    }
                }
                return@setOnTouchListener false
            }

            initialValue = viewModel.currentState.duration
            // distinctUntilChanged drops repeated values. A valid duration is sent to the view
            // model, and an invalid one snaps the picker back to the maximum extension.
            durationChanges.distinctUntilChanged().observe(viewLifecycleOwner) { newDuration ->
                if (viewModel.isValidDuration(newDuration!!)) {
                    viewModel.updateDuration(newDuration)
                } else {
                    initialValue = viewModel.currentState.maxExtensionDuration
                }
            }
        }
    }

    private fun populateState(state: ExtendParkingSessionViewModel.State) {
        // If extensionEndTime is null the previous text stays. For example, with a start of 09:00,
        // an end of 18:00 the same day shows only the time, while an end of 01:00 the next day
        // shows time then date.
        state.extensionEndTime?.let { endTime ->
            binding.tvParkingUntil.text = if (DateTimeUtils.isSameDay(endTime, state.startTime)) {
                DateTimeFormatter.formatTime(endTime)
            } else {
                DateTimeFormatter.formatTimeThenDate(endTime)
            }
        }
        binding.tvExtendUpTo.text = DurationFormatter.formatShort(state.maxExtensionDuration, requireContext())
        // The picker range follows the state: the one-minute spec is copied with its maximum
        // replaced by maxExtensionDuration.
        binding.durationPickerValue.setTimberSpec(
            DurationPickerView.ONE_MINUTE_SPEC.copy(maxDuration = state.maxExtensionDuration)
        )
    }

    private fun populateCost(costWithProgress : ResultWithProgress<ExtendParkingSessionViewModel.ExtensionCost>) {
        // Every result other than Progress ends the shimmer, Error included, so the error dialog
        // appears over the normal text.
        when {
            costWithProgress is ResultWithProgress.Progress -> showLoading()
             else -> hideLoading()
        }
        when {
            // The extension cost is converted to Float and always formatted as GBP.
            costWithProgress is ResultWithProgress.Success -> binding.tvPrice.text = CostFormatter.format(
                    costWithProgress.payload.extensionCost.toFloat(), "GBP")
            costWithProgress is ResultWithProgress.Error -> showFetchCostError()
        }
    }

    /**
     * The button title and the spinner swap places. Progress returns early so that only Success or
     * Error reach the when below.
     */
    private fun handleExtensionProgress(resultWithProgress: ResultWithProgress<ExtendParkingSessionViewModel.State>) {
        binding.endSessionButtonTitle.isVisible = resultWithProgress !is ResultWithProgress.Progress
        binding.progress.isVisible = resultWithProgress is ResultWithProgress.Progress
        if (resultWithProgress is ResultWithProgress.Progress) return
        when {
            resultWithProgress is ResultWithProgress.Success -> {
                // The toast is shown only when the payload has an end time, but controller.back()
                // runs on every success.
                resultWithProgress.payload.extensionEndTime?.let { endTime ->
                    controller.showBottomToast(
                        type = SlideMessageType.SUCCESS,
                        title = getString(R.string.parking_session_extension_success_title,
                            DateTimeFormatter.formatTimeFromDuration(resultWithProgress.payload.duration)),
                        message = getString(
                            R.string.parking_session_extension_success_message,
                            DateTimeFormatter.formatTimeThenDate(endTime)
                        )
                    )
                }
                controller.back()
            }
            resultWithProgress is ResultWithProgress.Error -> showExtendParkingSessionError()
        }
    }

    /**
     * The user's choice returns through the LISTEN_KEY_FETCH_COST_ERROR listener.
     */
    private fun showFetchCostError() {
        StandardDialogFragment.show(
            childFragmentManager,
            Configuration(
                dialogType = DialogType.NONE,
                title = getString(R.string.parking_session_error_title),
                body = getString(R.string.parking_session_error_description),
                primaryButtonText = getString(R.string.try_again),
                secondaryButtonText = getString(R.string.cancel),
                listenKey = LISTEN_KEY_FETCH_COST_ERROR
            ),
            true
        )
    }

    /**
     * invisible keeps the text views' layout space, so the shimmer placeholders appear without the
     * layout shifting.
     */
    private fun showLoading() {
        binding.tvPrice.invisible()
        binding.tvParkingUntil.invisible()

        binding.shimmerPrice.show()
        binding.shimmerParkUtil.show()

        binding.shimmerPrice.startShimmer()
        binding.shimmerParkUtil.startShimmer()
    }

    private fun hideLoading() {
        binding.tvPrice.show()
        binding.tvParkingUntil.show()

        binding.shimmerPrice.hide()
        binding.shimmerParkUtil.hide()

        binding.shimmerPrice.stopShimmer()
        binding.shimmerParkUtil.stopShimmer()
    }

    /**
     * For an extension error, only the primary button retries; cancel or dismiss leaves the user
     * on the screen. For a cost error, the primary button refetches and any other action leaves
     * the screen, because nothing is priced.
     */
    private fun setupFragmentListeners() {
        childFragmentManager.setFragmentResultListener(
            LISTEN_KEY_EXTEND_SESSION_ERROR,
            viewLifecycleOwner
        ) { _, bundle ->
            val action = StandardDialogFragment.extractAction(bundle) ?: return@setFragmentResultListener
            when (action) {
                is UserAction.PrimaryClicked -> viewModel.extendParkingSession()
                else -> {
                    // no-op for this use case
                }
            }
        }

        childFragmentManager.setFragmentResultListener(
            LISTEN_KEY_FETCH_COST_ERROR,
            viewLifecycleOwner
        ) { _, bundle ->
            val action = StandardDialogFragment.extractAction(bundle) ?: return@setFragmentResultListener
            when (action) {
                is UserAction.PrimaryClicked -> viewModel.retryFetchCost()
                else -> controller.back()
            }
        }
    }

    /**
     * The user's choice returns through the LISTEN_KEY_EXTEND_SESSION_ERROR listener, where Try
     * again calls extendParkingSession again.
     */
    private fun showExtendParkingSessionError() {
        StandardDialogFragment.show(
            childFragmentManager,
            Configuration(
                dialogType = DialogType.NONE,
                title = getString(R.string.parking_session_extension_error_title),
                body = getString(R.string.parking_session_extension_error_message),
                primaryButtonText = getString(R.string.try_again),
                secondaryButtonText = getString(R.string.cancel),
                listenKey = LISTEN_KEY_EXTEND_SESSION_ERROR
            ),
            true
        )
    }
}
