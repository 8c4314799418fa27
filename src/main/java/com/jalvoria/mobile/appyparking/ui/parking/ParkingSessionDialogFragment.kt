/*
 * Hosts the parking session flow in a bottom sheet dialog that stacks child screens in one
 * container. The Flow in the arguments picks the starting screens. An active session opens its
 * status screen. A new session first initialises the shared view model, then opens the duration
 * screen and optionally the detail screen. Child screens call the controller methods for
 * navigation, dismissal, login, toasts and sheet sizing, and fragmentProviders mirrors the child
 * back stack so back() and back-button visibility stay in step. Sheet movement becomes a visible
 * height pushed to the current child, and dismissal is reported as a fragment result keyed by the
 * flow's listen key.
 */
package com.jalvoria.mobile.appyparking.ui.parking

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult

import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.Duration
import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import com.jalvoria.mobile.appyparking.core.util.UIUtils
import com.jalvoria.mobile.appyparking.core.util.dimenAsPx
import com.jalvoria.mobile.appyparking.core.util.slideMessenger.SlideMessageType
import com.jalvoria.mobile.appyparking.core.util.slideMessenger.SlideMessenger
import com.jalvoria.mobile.appyparking.core.util.userSessionScopedViewModel
import com.jalvoria.mobile.appyparking.databinding.FragmentParkingSessionBinding
import com.jalvoria.mobile.appyparking.domain.model.Address
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ActiveParkingSession
import com.jalvoria.mobile.appyparking.ui.main.MainActivity
import com.jalvoria.mobile.appyparking.ui.main.SelectedBayEntity
import com.jalvoria.mobile.appyparking.ui.parking.activesession.ActiveParkingSessionFragment
import com.jalvoria.mobile.appyparking.ui.parking.detail.DetailParkingFragment
import com.jalvoria.mobile.appyparking.ui.parking.duration.ParkingDurationFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import kotlinx.parcelize.Parcelize

import org.joda.time.DateTime
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class ParkingSessionDialogFragment : BottomSheetDialogFragment(), ParkingFragmentController,
    ParkingBottomSheetController {

    /**
     * Non-null only from onCreateView on; the binding getter throws if read earlier, so
     * setupBottomSheet has to run after inflation, as it does from onViewCreated.
     */
    private var _binding: FragmentParkingSessionBinding? = null
    private val binding get() = _binding!!

    /**
     * Initialised with the new-session flow in onViewCreated; login reads its selected duration
     * again.
     */
    private val viewModel: ParkingSessionViewModel by userSessionScopedViewModel()

    /**
     * Top edge in pixels of the sheet view as last reported by the sheet callback; stays -1 until
     * the first callback, and getBottomSheetVisibleHeight passes that -1 through unchanged.
     */
    private var bottomSheetTop = -1

    /**
     * Providers in the order they were shown; the last entry is the current screen, used for
     * back-button visibility and for the dismiss result.
     */
    private val fragmentProviders = mutableListOf<ParkingFragmentProvider>()

    /**
     * Read lazily from the arguments set by showIfNeeded; checkNotNull makes a missing or wrongly
     * typed argument fail with IllegalStateException on first use.
     */
    private val flow by lazy {
        val bundle = requireArguments()
        checkNotNull(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The typed getParcelable overload exists from API 33 on; older versions use the
                // deprecated untyped call plus a safe cast.
                bundle.getParcelable(ARGS_SESSION_FLOW, Flow::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getParcelable<Parcelable>(ARGS_SESSION_FLOW) as? Flow
            }
        )
    }

    /**
     * Built with the hosting activity as a parameter, so it can only be resolved while the
     * fragment is attached.
     */
    private val slideMessenger by inject<SlideMessenger> { parametersOf(requireActivity()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, which is why it is called here rather
        // than in onViewCreated.
        setStyle(STYLE_NORMAL, R.style.NoDimBottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentParkingSessionBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Taps outside do not close the sheet; it closes through dismiss calls such as back() on
        // the root screen or closeParkingSession.
        dialog?.setCanceledOnTouchOutside(false)
        (dialog as? BottomSheetDialog)?.also { setupBottomSheet(it) }
        // Router
        when (flow) {
            is Flow.ActiveSession -> {
                // flow is a delegated lazy property, so it cannot be smart cast and is cast again
                // into a local.
                val flow = flow as Flow.ActiveSession
                // The provider list is still empty here, so this screen becomes the root and is
                // not added to the back stack.
                nextTo(
                    ActiveParkingSessionFragment,
                    ActiveParkingSessionFragment.buildArgument(
                        ActiveParkingSessionFragment.Argument(
                            activeSession = flow.activeParkingSession,
                            timeWindowDuration = flow.timeWindowDuration,
                            maxDuration = flow.maxDuration
                        )
                    )
                )

                // Barrier-less sessions replace the default peek height that setupBottomSheet
                // applied just before.
                if (flow.activeParkingSession.isBarrierLessSession) {
                    val peekHeight = requireContext().dimenAsPx(
                        R.dimen.parking_session_screen_default_height_no_bottom_buttons
                    )

                    (dialog as? BottomSheetDialog)?.behavior?.setPeekHeight(peekHeight)
                }
            }
            is Flow.NewSession -> {
                val flow = flow as Flow.NewSession
                // Initialised before any child screen is added.
                viewModel.init(flow)
                nextTo(ParkingDurationFragment)
                // The detail screen is pushed on top of the duration screen, so back from it
                // returns to the duration screen.
                if (flow.showDetailScreen) {
                    nextTo(DetailParkingFragment)
                }
            }
        }
    }

    /**
     * Clears the activity's cached session, then tells the listener registered under listenKey
     * whether the sheet closed on the active-session screen; shouldHideBayPreview reads that flag.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (activity as? MainActivity)?.clearParkingSessionCached()

        setFragmentResult(
            flow.listenKey, bundleOf(
                KEY_HIDE_BAY_PREVIEW to (fragmentProviders.lastOrNull() == ActiveParkingSessionFragment)
            )
        )
    }

    /**
     * With isClear, the back stack and the provider list are both emptied first, so the next
     * screen becomes the new root.
     */
    override fun nextTo(provider: ParkingFragmentProvider, argument: Bundle?, isClear: Boolean) {
        if (isClear) {
            childFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            for (fp in fragmentProviders) {
                childFragmentManager.clearBackStack(fp.tag)
            }
            fragmentProviders.clear()
        }

        // True when a screen is already shown; only then is the transaction added to the back
        // stack, so the first screen stays in the container when the stack is popped.
        val isRoot = fragmentProviders.isNotEmpty()
        // A provider whose tag is already present is ignored, so a repeated nextTo adds neither a
        // second screen nor a second list entry.
        if (childFragmentManager.findFragmentByTag(provider.tag) == null) {
            childFragmentManager.beginTransaction().apply {
                if (isRoot) {
                    addToBackStack(provider.tag)
                }
                replace(R.id.fragmentContainer, provider.create(argument), provider.tag)
            }.commit()

            // The list is updated at once although commit is asynchronous, so it reflects the
            // requested stack before the transaction runs.
            fragmentProviders.add(provider)
            checkBackButtonForProvider()
        }
    }

    private fun checkBackButtonForProvider() {
        // Hides the activity's back button when the current screen's backButtonVisible is false;
        // with no screens nothing changes.
        fragmentProviders.lastOrNull()?.let {
            (requireActivity() as MainParkingSessionActivity).hideBackButton(!it.backButtonVisible)
        }
    }

    override fun back() {
        // Example: duration then detail shown; back pops detail from both the list and the back
        // stack, and back again on the root screen dismisses the dialog.
        if (fragmentProviders.size > 1) {
            fragmentProviders.removeLast()
            childFragmentManager.popBackStack()
            checkBackButtonForProvider()
        } else {
            dismiss()
        }
    }

    override fun closeParkingSession() {
        dismiss()
    }

    override fun login() {
        // Only a new-session flow is passed on, updated with the duration chosen so far; for an
        // active session the activity receives null.
        val flow = (flow as? Flow.NewSession)?.copy(timeWindowDuration = viewModel.state.selectedDuration)
        (activity as? MainActivity)?.parkingSessionLogin(flow)
    }

    override fun showBottomToast(type: SlideMessageType, title: String, message: String?) {
        slideMessenger.showMessage(type, title, message)
    }

    override fun setDraggable(isDraggable: Boolean) {
        (dialog as? BottomSheetDialog)?.behavior?.let { it.isDraggable = isDraggable } ?: return
    }

    override fun setPeekHeight(height: Int) {
        (dialog as? BottomSheetDialog)?.behavior?.setPeekHeight(height)
    }

    /**
     * Screen height minus the sheet top, e.g. 2000 px screen and top at 1400 px gives 600; before
     * any callback the -1 is returned as is.
     */
    override fun getBottomSheetVisibleHeight(): Int {
        return bottomSheetTop.takeIf { it >= 0 }?.let {
            UIUtils.getScreenHeight(requireActivity()) - bottomSheetTop
        } ?: bottomSheetTop
    }

    private fun setupBottomSheet(dialog: BottomSheetDialog) {
        // Both state changes and each slide frame record the new top and push the height to the
        // current child.
        dialog.behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                bottomSheetTop = bottomSheet.top
                notifyBottomSheetHeight()
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                bottomSheetTop = bottomSheet.top
                notifyBottomSheetHeight()
            }
        })
        binding.fragmentContainer.let {
            // The child container gets a fixed height from the screen height instead of wrapping
            // its content; how much shows is set by the sheet's peek height and state.
            it.updateLayoutParams {
                height = UIUtils.getScreenHeight(requireActivity(), false)
            }
        }
        dialog.behavior.apply {
            // Not hideable, so dragging down stops at the collapsed peek height instead of
            // dismissing the sheet.
            isHideable = false
            state = BottomSheetBehavior.STATE_COLLAPSED
            peekHeight = requireContext().dimenAsPx(R.dimen.parking_session_screen_default_height)
        }
    }

    private fun notifyBottomSheetHeight() {
        val currentFragment =
            childFragmentManager.findFragmentById(R.id.fragmentContainer) ?: return
        val visibleHeight = getBottomSheetVisibleHeight()
        // Only children implementing ParkingBottomSheetHeightNotifier are told, and only with a
        // positive height, so -1 and zero are never passed on.
        if (currentFragment is ParkingBottomSheetHeightNotifier && visibleHeight > 0) {
            currentFragment.ensureViewDisplayCorrectly(visibleHeight)
        }
    }

    /**
     * Parcelable so it can travel in the fragment arguments; listenKey is the fragment result key
     * used in onDismiss.
     */
    @Parcelize
    sealed class Flow(open val listenKey: String) : Parcelable {

        /**
         * The first showIfNeeded overload passes none of the defaulted values, so those sessions
         * skip the detail screen.
         */
        @Parcelize
        data class NewSession(
            val entityId: String,
            val start: DateTime,
            val timeWindowDuration: Duration,
            val maxDuration: Duration?,
            val fragmentListenKey: String,
            val address: Address?,
            val locationNumber: String?,
            val sessionType: ParkingSessionType,
            /**
             * If true, the parking session will show the detail bay screen after setup.
             **/
            val showDetailScreen: Boolean = false,
            val hasPaymentsSetup: Boolean = false,
            /**
             * Session reference mode for the session.
             */
            val sessionReferenceMode: Int? = null,
        ) : Flow(fragmentListenKey)

        @Parcelize
        data class ActiveSession(
            val activeParkingSession: ActiveParkingSession,
            val timeWindowDuration: Duration,
            val maxDuration: Duration?,
            val fragmentListenKey: String,

            /**
             * Session reference mode for the session.
             */
            val sessionReferenceMode: Int? = null,
        ) : Flow(fragmentListenKey)
    }

    companion object {

        /**
         * Tag for the fragment manager; showIfNeeded checks it first, so at most one instance is
         * shown per manager.
         */
        private const val TAG = "ParkingSessionDialogFragment"

        private const val ARGS_SESSION_FLOW = "args_session_flow"

        private const val KEY_HIDE_BAY_PREVIEW = "key_hide_bay_preview"

        /**
         * Builds a NewSession flow from the time window and the selected bay's entity, then
         * delegates to the flow overload.
         */
        fun showIfNeeded(
            fragmentManager: FragmentManager,
            timeWindow: TimeWindow,
            selectedBay: SelectedBayEntity,
            maxDuration: Duration?,
            sessionType: ParkingSessionType,
            listenKey: String,
        ) {
            val start = timeWindow.start
            val duration = timeWindow.duration
            val entityId = selectedBay.entity.parkingEntity.entityId
            val address = selectedBay.entity.parkingEntity.address
            val locationNumber = selectedBay.entity.parkingEntity.locationCode
            showIfNeeded(
                fragmentManager, Flow.NewSession(
                    entityId,
                    start,
                    duration,
                    maxDuration,
                    listenKey,
                    address,
                    locationNumber,
                    sessionType
                )
            )
        }

        fun showIfNeeded(fragmentManager: FragmentManager, flow: Flow) {
            // A dialog already shown under TAG makes this a no-op, even when the new flow differs.
            if (fragmentManager.findFragmentByTag(TAG) != null) {
                return
            }

            ParkingSessionDialogFragment().apply {
                arguments = bundleOf(ARGS_SESSION_FLOW to flow)
                show(fragmentManager, TAG)
            }
        }

        /**
         * Does nothing when no dialog is shown under TAG.
         */
        fun dismissIfNeeded(fragmentManager: FragmentManager) {
            (fragmentManager.findFragmentByTag(TAG) as? ParkingSessionDialogFragment)?.dismiss()
        }

        /**
         * Reads the result sent in onDismiss; a null bundle or missing key yields false.
         */
        fun shouldHideBayPreview(bundle: Bundle?): Boolean {
            return bundle?.getBoolean(KEY_HIDE_BAY_PREVIEW, false) ?: false
        }
    }
}
