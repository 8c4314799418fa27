/*
 * Shows the step where a parking session with charging is started, and waits for that start to
 * succeed or fail. The fragment reads a parcelled Argument from its bundle and passes it to a view
 * model scoped to the user session. It then reacts to two live data streams from that model. The
 * loading state drives a progress view, a done icon and a retry dialog, and the dialog's answer
 * comes back through the child fragment manager. An emitted session moves the user on to the
 * active-session screen. The companion builds the bundle that create expects.
 */
package com.jalvoria.mobile.appyparking.ui.parking.charger

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.Duration
import com.jalvoria.mobile.appyparking.core.util.modals.DialogType
import com.jalvoria.mobile.appyparking.core.util.modals.StandardDialogFragment
import com.jalvoria.mobile.appyparking.core.util.userSessionScopedViewModel
import com.jalvoria.mobile.appyparking.databinding.FragmentParkingChargerConnectionBinding
import com.jalvoria.mobile.appyparking.domain.model.Address
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ChargeConnector
import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentCardMethod
import com.jalvoria.mobile.appyparking.domain.model.vehicle.Vehicle
import com.jalvoria.mobile.appyparking.ui.parking.BaseParkingFragment
import com.jalvoria.mobile.appyparking.ui.parking.ParkingContentSpec
import com.jalvoria.mobile.appyparking.ui.parking.ParkingFragmentProvider
import com.jalvoria.mobile.appyparking.ui.parking.activesession.ActiveParkingSessionFragment
import kotlinx.parcelize.Parcelize
import org.joda.time.DateTime
import org.koin.core.parameter.parametersOf

class ChargerConnectionFragment : BaseParkingFragment<FragmentParkingChargerConnectionBinding>() {

    /**
     * Lazy because arguments exist only once the fragment is set up; checkNotNull throws if the
     * bundle lacks ARGS_ARGUMENTS, so the fragment must be made by create with a bundle from
     * buildArgument.
     */
    private val argument: Argument by lazy {
        checkNotNull(requireArguments().getParcelable<Argument>(ARGS_ARGUMENTS))
    }

    /**
     * The argument is handed to the view model as an injection parameter, so the first use of
     * viewModel also forces the lazy argument.
     */
    private val viewModel: ChargerConnectionViewModel by userSessionScopedViewModel {
        parametersOf(argument)
    }

    override fun onCreateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentParkingChargerConnectionBinding =
        FragmentParkingChargerConnectionBinding.inflate(inflater, container, false)

    override fun getContentSpec(): ParkingContentSpec =
        ParkingContentSpec(binding.content, 0)

    override fun onBindingCreated(
        binding: FragmentParkingChargerConnectionBinding,
        savedInstanceState: Bundle?,
    ) {
        super.onBindingCreated(binding, savedInstanceState)

        // The listener is tied to viewLifecycleOwner, so it is registered again each time the view
        // is rebuilt and is dropped with the view.
        setupFragmentListeners()

        viewModel.loadingLive.observe(viewLifecycleOwner) { state ->
            binding.progressContainer.isVisible = state is ChargerConnectionViewModel.State.Loading
            binding.ivDone.isVisible = state is ChargerConnectionViewModel.State.SessionStarted
            if (state is ChargerConnectionViewModel.State.SessionFailedToStart) {
                showStartSessionError()
            }
        }

        viewModel.moveToActiveScreenLive.observe(viewLifecycleOwner) { session ->
            session?.let {
                // isClear is true, and the argument's duration is passed on as the time window
                // together with maxDuration.
                controller.nextTo(
                    provider = ActiveParkingSessionFragment,
                    argument = ActiveParkingSessionFragment.buildArgument(
                        ActiveParkingSessionFragment.Argument(
                            activeSession = it,
                            timeWindowDuration = argument.duration,
                            maxDuration = argument.maxDuration
                        )
                    ),
                    isClear = true
                )
            }
        }
    }

    private fun setupFragmentListeners() {
        childFragmentManager.setFragmentResultListener(
            LISTEN_KEY_START_CHARGING_SESSION_ERROR,
            viewLifecycleOwner
        ) { requestKey, bundle ->
            val action = StandardDialogFragment.extractAction(bundle) ?: return@setFragmentResultListener
            // The primary button is "try again", so it retries the start; any other action, such
            // as the cancel button, leaves this screen.
            if (action is StandardDialogFragment.UserAction.PrimaryClicked) {
                viewModel.beginChargingSession()
            } else {
                controller.back()
            }
            // Clearing the result stops the same answer from being delivered again to a later
            // listener.
            childFragmentManager.clearFragmentResult(requestKey)
        }
    }

    @Parcelize
    data class Argument(
        val entityId: String,
        val authorityId: String,
        val vehicle: Vehicle,
        val paymentCardMethod: PaymentCardMethod,
        val connector: ChargeConnector,
        val duration: Duration,
        val maxDuration: Duration?,
        val startTime: DateTime,
        val address: Address? = null,
        val locationNumber: String? = null,
        val selectedExpiryReminderDuration: Duration?,
        val sessionReferenceMode: Int? = null,
    ) : Parcelable {
        /**
         * Computed on every read from startTime plus duration. For example, a start at 10:00 with
         * 5,400,000 ms gives 11:30. It has no backing field, so it is not part of the parcel.
         */
        val endTime: DateTime
            get() = startTime.plus(duration.millis)
    }

    internal fun showStartSessionError() {
        // The listenKey must match the key in setupFragmentListeners. With isCancelable false, the
        // user has to pick one of the two buttons.
        StandardDialogFragment.show(
            fragmentManager = childFragmentManager,
            configuration = StandardDialogFragment.Configuration(
                dialogType = DialogType.NONE,
                title = getString(R.string.parking_session_start_error_title)!!,
                body = getString(R.string.parking_session_start_error_description)!!,
                primaryButtonText = getString(R.string.try_again)!!,
                secondaryButtonText = getString(R.string.cancel),
                isCancelable = false,
                listenKey = LISTEN_KEY_START_CHARGING_SESSION_ERROR
            )
        )
    }

    companion object : ParkingFragmentProvider {
        const val TAG = "ChargerConnectionFragment"
        override val tag: String = TAG

        private const val ARGS_ARGUMENTS = "args_arguments"

        private const val LISTEN_KEY_START_CHARGING_SESSION_ERROR = "listen_key_start_charging_session_error"

        fun buildArgument(argument: Argument) = bundleOf(ARGS_ARGUMENTS to argument)

        /**
         * A null bundle is accepted here, but reading argument later would then throw.
         */
        override fun create(bundle: Bundle?): Fragment = ChargerConnectionFragment().apply {
            arguments = bundle
        }
    }
}
