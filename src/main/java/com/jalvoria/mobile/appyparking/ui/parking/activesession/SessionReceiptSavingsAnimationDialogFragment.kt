/*
 * Shows a modal after a parking session that headlines the session's savings total and reports the
 * user's choice back to the caller through the fragment result API. Callers go through
 * showIfNeeded, which puts the session and a result key into the arguments and skips showing when
 * a dialog with the same tag is already attached or storage says the receipt was already shown.
 * Every exit path (the close icon, the primary button, the secondary button or a cancel) logs an
 * analytics event, posts a bundle under that key holding a UserAction and the session, then
 * dismisses. The caller decodes that bundle with extractAction and extractParkingSession, which
 * read the same private keys.
 */
package com.jalvoria.mobile.appyparking.ui.parking.activesession

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult

import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.parkingsession.LastActiveParkingSessionStorage
import com.jalvoria.mobile.appyparking.core.ui.BaseDialogFragment
import com.jalvoria.mobile.appyparking.core.util.CostFormatter
import com.jalvoria.mobile.appyparking.core.util.UIUtils
import com.jalvoria.mobile.appyparking.core.util.hide
import com.jalvoria.mobile.appyparking.core.util.modals.StandardDialogFragment
import com.jalvoria.mobile.appyparking.core.util.userSessionScopedViewModel
import com.jalvoria.mobile.appyparking.databinding.FragmentDialogEndSessionsavingsBinding
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.CompositeActiveParkingSession
import com.jalvoria.mobile.appyparking.ui.parking.receipt.SessionReceiptViewModel

import kotlin.math.roundToInt

class SessionReceiptSavingsAnimationDialogFragment : BaseDialogFragment() {
    private var _binding: FragmentDialogEndSessionsavingsBinding? = null
    /**
     * Throws if read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!

    private val viewModel: SessionReceiptViewModel by userSessionScopedViewModel()

    /**
     * Read lazily from the arguments on first use. On API 33+ the typed getParcelable is used;
     * older versions use the deprecated untyped read plus a safe cast, so a wrong type becomes
     * null. In both cases checkNotNull throws IllegalStateException when the session is missing.
     */
    private val compositeActiveParkingSession by lazy {
        checkNotNull(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requireArguments().getParcelable(
                    ARGS_ACTIVE_PARKING_SESSION,
                    CompositeActiveParkingSession::class.java
                )
            } else {
                @Suppress("DEPRECATION")
                requireArguments().getParcelable<Parcelable>(ARGS_ACTIVE_PARKING_SESSION) as? CompositeActiveParkingSession
            }
        )
    }
    /**
     * Required argument: it is the request key under which every result is posted, so a missing
     * key fails fast here.
     */
    private val listenKey by lazy { checkNotNull(requireArguments().getString(ARGS_LISTEN_KEY)) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AlertDialogAppy)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        isCancelable = false
        _binding = FragmentDialogEndSessionsavingsBinding.inflate(
            LayoutInflater.from(context),
            container,
            false,
        )

        // The savings total is formatted with the GBP currency code and passed as the format
        // argument of the title string.
        binding.title.text = getString(
            R.string.end_session_saving_title,
            compositeActiveParkingSession?.let {
                CostFormatter.format(it.savingTotalAmount.toFloat(), "GBP")
            }
        )

        // Premium users never see the secondary button, so its handler below can only fire for
        // non-premium users.
        if (viewModel.hasPremiumAccess()) {
            binding.dialogButtonSecondary.hide()
            binding.body.text = getString(R.string.end_session_saving_premium)
        } else {
            binding.body.text = getString(R.string.end_session_saving_not_premium)
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Turns cancelation back on for the rest of the dialog's life. A back press or outside tap
        // now routes through onCancel.
        isCancelable = true
        // The view model decides whether to clear its cached active session for this id. This runs
        // on every view creation, including after recreation.
        compositeActiveParkingSession?.parkingSession?.let {
            viewModel.clearActiveParkingSessionCachedIfNeeded(it.parkingSessionId)
        }
        viewModel.analyticsOnShowSavingsModal(compositeActiveParkingSession?.savingTotalAmount)

        binding.closeImageView.setOnClickListener {
            viewModel.analyticsOnCloseClickedFromSavings(compositeActiveParkingSession?.savingTotalAmount)
            // The caller must have registered a listener for listenKey to receive this bundle. The
            // session is returned alongside the action so the listener does not need its own copy.
            setFragmentResult(
                listenKey,
                bundleOf(
                    ARGS_RESULT_ACTION to StandardDialogFragment.UserAction.Closed(Bundle.EMPTY),
                    ARGS_ACTIVE_PARKING_SESSION to compositeActiveParkingSession
                )
            )
            dismiss()
        }
        // The primary button reports PrimaryClicked and logs the show-receipt event.
        binding.dialogButtonPrimary.setOnClickListener {
            viewModel.analyticsOnShowReceiptFromSavings(compositeActiveParkingSession?.savingTotalAmount)
            setFragmentResult(
                listenKey,
                bundleOf(
                    ARGS_RESULT_ACTION to StandardDialogFragment.UserAction.PrimaryClicked(
                        Bundle.EMPTY,
                        false
                    ),
                    ARGS_ACTIVE_PARKING_SESSION to compositeActiveParkingSession
                )
            )
            dismiss()
        }
        // Logs the view-premium-plans event and reports SecondaryClicked.
        binding.dialogButtonSecondary.setOnClickListener {
            viewModel.analyticsOnViewPremiumPlansFromSavings(compositeActiveParkingSession?.savingTotalAmount)
            setFragmentResult(
                listenKey,
                bundleOf(
                    ARGS_RESULT_ACTION to StandardDialogFragment.UserAction.SecondaryClicked(
                        Bundle.EMPTY,
                        false
                    ),
                    ARGS_ACTIVE_PARKING_SESSION to compositeActiveParkingSession
                )
            )
            dismiss()
        }
    }

    /**
     * Logs the same analytics event as the close icon, but reports Canceled rather than Closed, so
     * listeners can tell a cancel from a close-icon tap.
     */
    override fun onCancel(dialog: DialogInterface) {
        viewModel.analyticsOnCloseClickedFromSavings(compositeActiveParkingSession?.savingTotalAmount)
        setFragmentResult(
            listenKey,
            bundleOf(
                ARGS_RESULT_ACTION to StandardDialogFragment.UserAction.Canceled(Bundle.EMPTY),
                ARGS_ACTIVE_PARKING_SESSION to compositeActiveParkingSession
            )
        )
        dismiss()
    }

    override fun onStart() {
        super.onStart()

        // The dialog's window exists by onStart. Its width is fixed at 315 dp converted to pixels
        // and rounded to an int, while its height wraps the content.
        dialog!!.window?.apply {
            setLayout(UIUtils.dpToPx(315f, resources).roundToInt(), WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
            // A transparent window background means only the inflated layout's own background is
            // drawn.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    companion object {
        private const val ARGS_LISTEN_KEY = "args_listen_key"
        private const val ARGS_RESULT_ACTION = "args_result_action"
        private const val ARGS_ACTIVE_PARKING_SESSION = "args_active_parking_session"

        /**
         * Used both to show the dialog and to detect an already attached instance in showIfNeeded.
         */
        const val TAG = "SessionReceiptAnimationDialogFragment"

        fun showIfNeeded(
            fragmentManager: FragmentManager,
            compositeActiveParkingSession: CompositeActiveParkingSession,
            listenKey: String,
            lastActiveParkingSessionStorage: LastActiveParkingSessionStorage
        ) {
            // Prevents stacking a second copy, for example when the caller triggers this twice
            // before the first dialog is dismissed.
            if (fragmentManager.findFragmentByTag(TAG) != null) {
                return
            }

            // If storage reports the receipt as shown for this session id, nothing is displayed
            // and no result is ever posted.
            val alreadyShownReceipt = lastActiveParkingSessionStorage.isReceiptShownForSessionId(
                compositeActiveParkingSession.parkingSession.parkingSessionId,
            )

            if (alreadyShownReceipt) {
                return
            }

            SessionReceiptSavingsAnimationDialogFragment().apply {
                arguments = bundleOf(
                    ARGS_LISTEN_KEY to listenKey,
                    ARGS_ACTIVE_PARKING_SESSION to compositeActiveParkingSession
                )
            }.show(fragmentManager, TAG)
        }

        /**
         * Returns null when the bundle has no action or the stored value is not a UserAction.
         */
        @Suppress("Deprecation")
        fun extractAction(bundle: Bundle): StandardDialogFragment.UserAction? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bundle.getParcelable(ARGS_RESULT_ACTION, StandardDialogFragment.UserAction::class.java)
        } else {
            bundle.getParcelable<Parcelable>(ARGS_RESULT_ACTION) as? StandardDialogFragment.UserAction
        }

        /**
         * Reads the session echoed back in a result bundle. It returns null instead of throwing,
         * unlike the lazy argument read above.
         */
        @Suppress("Deprecation")
        fun extractParkingSession(bundle: Bundle): CompositeActiveParkingSession? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelable(ARGS_ACTIVE_PARKING_SESSION, CompositeActiveParkingSession::class.java)
            } else {
                bundle.getParcelable<Parcelable>(ARGS_ACTIVE_PARKING_SESSION) as? CompositeActiveParkingSession
            }
        }
    }
}
