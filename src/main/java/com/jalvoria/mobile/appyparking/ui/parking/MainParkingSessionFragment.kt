/*
 * Runs a parking-session flow inside a child container, choosing its first screens from the Flow
 * stored in its arguments. show adds the fragment to the activity container. onViewCreated then
 * reads the flow and opens screens through nextTo. nextTo and back keep fragmentProviders in step
 * with the child back stack and set the host activity's back button from the last provider. The
 * remaining controller calls hand work to the host activity, the auth utilities or the injected
 * SlideMessenger.
 */
package com.jalvoria.mobile.appyparking.ui.parking

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.ui.BaseFragment
import com.jalvoria.mobile.appyparking.core.util.slideMessenger.SlideMessageType
import com.jalvoria.mobile.appyparking.core.util.slideMessenger.SlideMessenger
import com.jalvoria.mobile.appyparking.core.util.userSessionScopedViewModel
import com.jalvoria.mobile.appyparking.databinding.FragmentParkingSessionBinding
import com.jalvoria.mobile.appyparking.ui.flows.AuthFlowUtils
import com.jalvoria.mobile.appyparking.ui.main.MainActivity
import com.jalvoria.mobile.appyparking.ui.parking.activesession.ActiveParkingSessionFragment
import com.jalvoria.mobile.appyparking.ui.parking.detail.DetailParkingFragment
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class MainParkingSessionFragment : BaseFragment(), ParkingFragmentController {

    companion object {
        private const val TAG = "MainParkingSessionFragment"
        private const val ARGS_SESSION_FLOW = "args_session_flow"

        fun show(manager: FragmentManager, data: ParkingSessionDialogFragment.Flow): ParkingFragmentController {
            return MainParkingSessionFragment().apply {
                arguments = bundleOf(
                    ARGS_SESSION_FLOW to data
                )
            }.also {
                // commitAllowingStateLoss lets the add go through even after the activity has
                // saved its state, at the cost of losing it on restore. The fragment is returned
                // as the controller before the transaction has run.
                manager.beginTransaction()
                    .add(R.id.activityFragmentContainer, it, TAG)
                    .commitAllowingStateLoss()
            }
        }
    }

    private var _binding: FragmentParkingSessionBinding? = null
    private val binding get() = _binding!!

    private val viewModel: ParkingSessionViewModel by userSessionScopedViewModel()

    /**
     * Screens in the order they were opened; the last entry is the visible one, and only entries
     * after the first have a back stack entry.
     */
    private val fragmentProviders = mutableListOf<ParkingFragmentProvider>()

    /**
     * Read on first use, so it needs the arguments set by show. requireArguments throws if there
     * are none, and checkNotNull throws if the value is missing or of another type.
     */
    private val flow: ParkingSessionDialogFragment.Flow by lazy {
        val arguments = requireArguments()
        // The typed getParcelable overload is only available from API 33
        val value = if (Build.VERSION.SDK_INT >= 33) {
            arguments.getParcelable(ARGS_SESSION_FLOW, ParkingSessionDialogFragment.Flow::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments.getParcelable(ARGS_SESSION_FLOW) as? ParkingSessionDialogFragment.Flow
        }
        checkNotNull(value)
    }

    /**
     * The activity parameter is resolved on first access, so the fragment must be attached by
     * then.
     */
    private val slideMessenger: SlideMessenger by inject(mode = LazyThreadSafetyMode.SYNCHRONIZED) { parametersOf(requireActivity()) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentParkingSessionBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The local copy allows smart casts on the subclass properties, which the delegated
        // property does not allow.
        when (val flow = flow) {
            is ParkingSessionDialogFragment.Flow.ActiveSession -> {
                nextTo(
                    ActiveParkingSessionFragment,
                    ActiveParkingSessionFragment.buildArgument(
                        ActiveParkingSessionFragment.Argument(
                            activeSession = flow.activeParkingSession,
                            timeWindowDuration = flow.timeWindowDuration,
                            maxDuration = flow.maxDuration,
                        )
                    )
                )
            }

            is ParkingSessionDialogFragment.Flow.NewSession -> {
                // The view model is initialised before any screen is created, so those screens see
                // the flow's state.
                viewModel.init(flow)
                nextTo(ParkingDurationAndOHFragment)
                if (flow.showDetailScreen) nextTo(DetailParkingFragment)
            }
        }
    }

    override fun nextTo(
        provider: ParkingFragmentProvider,
        argument: Bundle?,
        isClear: Boolean
    ) {
        // Clearing empties the list, so the next provider becomes the root screen and is kept off
        // the back stack.
        if (isClear) {
            childFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            fragmentProviders.clear()
        }

        val fManager = childFragmentManager
        val hasProviders = fragmentProviders.isNotEmpty()
        // A provider whose tag is already present is ignored, leaving both the stack and the list
        // unchanged.
        if (fManager.findFragmentByTag(provider.tag) == null) {
            val transaction = fManager.beginTransaction()

            // The first screen is not added to the back stack, so popping can never leave the
            // container empty.
            if (hasProviders) {
                transaction.addToBackStack(provider.tag)
            }

            transaction.replace(
                R.id.fragmentContainer,
                provider.create(argument),
                provider.tag
            )
            // commit runs later, but the list is updated at once, so back sees the new screen
            // straight away.
            transaction.commit()
            fragmentProviders.add(provider)
            checkBackButtonForProvider()
        }
    }

    private fun checkBackButtonForProvider() {
        fragmentProviders.lastOrNull()?.let {
            (requireActivity() as MainParkingSessionActivity).hideBackButton(!it.backButtonVisible)
        }
    }

    override fun back() {
        // For example, with [duration, detail], detail is removed and popped, and the duration
        // screen's back button setting is applied. With one screen left, the activity finishes
        // with result code 2.
        if (fragmentProviders.size > 1) {
            fragmentProviders.removeLast()
            childFragmentManager.popBackStack()
            checkBackButtonForProvider()
        } else {
            requireActivity().setResult(2)
            requireActivity().finish()
        }
    }

    override fun closeParkingSession() {
        // Finishes without setting a result code, unlike back.
        requireActivity().finish()
    }

    override fun login() {
        // Only a NewSession is forwarded, carrying the duration currently selected. An
        // ActiveSession passes null. Under any other host, such as the parking session activity,
        // the sign-in is started directly.
        val newSessionFlow = (flow as? ParkingSessionDialogFragment.Flow.NewSession)
            ?.copy(timeWindowDuration = viewModel.state.selectedDuration)
        (activity as? MainActivity)?.parkingSessionLogin(newSessionFlow)
            ?: with(AuthFlowUtils) { requireActivity().startAuthenticationActivity() }
    }

    override fun showBottomToast(
        type: SlideMessageType,
        title: String,
        message: String?
    ) {
        // The title and the nullable message are passed through unchanged.
        slideMessenger.showMessage(type, title, message)
    }
}
