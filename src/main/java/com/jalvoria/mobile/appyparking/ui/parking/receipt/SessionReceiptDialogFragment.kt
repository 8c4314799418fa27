/*
 * Shows a receipt dialog for one parking session, built from a CompositeActiveParkingSession that
 * travels in the fragment arguments. showIfNeeded is the entry point: it returns early when a
 * dialog with the same tag is already attached, or when storage reports the receipt was already
 * shown and no override is given; otherwise it packs the session and a listen key into the
 * arguments. onViewCreated fills each receipt section from that session and wires the close,
 * feedback and report-issue actions to the view model. onDismiss posts an empty fragment result
 * under the listen key so the caller learns the receipt closed.
 */
package com.jalvoria.mobile.appyparking.ui.parking.receipt

import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.analytics.RateParkingSessionType
import com.jalvoria.mobile.appyparking.core.parkingsession.LastActiveParkingSessionStorage
import com.jalvoria.mobile.appyparking.core.ui.BaseDialogFragment
import com.jalvoria.mobile.appyparking.core.util.CostFormatter
import com.jalvoria.mobile.appyparking.core.util.DateTimeFormatter
import com.jalvoria.mobile.appyparking.core.util.Duration
import com.jalvoria.mobile.appyparking.core.util.DurationFormatter
import com.jalvoria.mobile.appyparking.core.util.PaymentCardUtils
import com.jalvoria.mobile.appyparking.core.util.UIUtils
import com.jalvoria.mobile.appyparking.core.util.color
import com.jalvoria.mobile.appyparking.core.util.setClickableSpan
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.core.util.userSessionScopedViewModel
import com.jalvoria.mobile.appyparking.databinding.FragmentParkingSessionReceiptDialogBinding
import com.jalvoria.mobile.appyparking.domain.model.ReportAnIssueEmail
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.CompositeActiveParkingSession
import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentCardMethod
import com.jalvoria.mobile.appyparking.domain.repository.configurations.ConfigurationRepository
import com.jalvoria.mobile.appyparking.ui.about.AboutUtils
import com.jalvoria.mobile.appyparking.ui.account.parkingHistory.list.ParkingSessionUtils
import com.jalvoria.mobile.appyparking.ui.account.parkingHistory.list.SessionUiStatus
import com.jalvoria.mobile.appyparking.ui.account.vehicle.addVehicle.formatAsVRM
import io.reactivex.rxjava3.disposables.CompositeDisposable
import org.koin.android.ext.android.getKoin
import kotlin.math.roundToInt

class SessionReceiptDialogFragment : BaseDialogFragment() {

    private var _binding: FragmentParkingSessionReceiptDialogBinding? = null
    /**
     * Valid only after onCreateView assigns _binding; reading it while _binding is null throws a
     * NullPointerException.
     */
    private val binding: FragmentParkingSessionReceiptDialogBinding get() = _binding!!

    /**
     * Read once, on first access, from the arguments bundle. API 33 and above use the typed
     * getParcelable, and older versions cast the result. checkNotNull throws IllegalStateException
     * when the entry is absent or of another type.
     */
    private val compositeActiveParkingSession: CompositeActiveParkingSession by lazy {
        val arguments = requireArguments()
        val session = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments.getParcelable(ARGS_ACTIVE_PARKING_SESSION, CompositeActiveParkingSession::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments.getParcelable(ARGS_ACTIVE_PARKING_SESSION) as? CompositeActiveParkingSession
        }
        checkNotNull(session)
    }

    private val viewModel: SessionReceiptViewModel by userSessionScopedViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AlertDialogAppy)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Back presses and outside touches do not dismiss the dialog, so in this code it closes
        // through the close button's dismiss().
        isCancelable = false
        // attachToRoot is false because the dialog machinery attaches the returned root view
        // itself.
        _binding = FragmentParkingSessionReceiptDialogBinding.inflate(
            LayoutInflater.from(context),
            container,
            false
        )
        return binding.root
    }

    override fun onStart() {
        super.onStart()

        // Done in onStart because the dialog window exists by then. The width is 315 dp converted
        // to pixels and rounded to an int, and the height wraps the content. The transparent
        // window background lets the layout's own background define the visible shape.
        dialog!!.window?.apply {
            val width = UIUtils.dpToPx(315f, resources).roundToInt()
            setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
            // Set backgroundDrawable to transparent
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.closeButton.setSafeClickListener {
            viewModel.analyticsOnCloseClicked()
            dismiss()
        }

        viewModel.analyticsOnReceiptViewed()
        // The id is passed so the view model can decide whether the cached active session needs
        // clearing.
        viewModel.clearActiveParkingSessionCachedIfNeeded(compositeActiveParkingSession.parkingSession.parkingSessionId)

        // display
        setupViews(binding)
        // Every section reads the same lazily parsed session, so a missing argument fails here on
        // the first call.
        setupAddress(compositeActiveParkingSession)
        setupStatus(compositeActiveParkingSession)
        setupPayment(compositeActiveParkingSession)
        setupVehicle(compositeActiveParkingSession)
        setupTime(compositeActiveParkingSession)
        setupAmounts(compositeActiveParkingSession)

        // A sad rating swaps the title to a feedback prompt, hides the happy button and reports
        // the rating. The listener then clears itself, so repeated taps cannot send a second
        // rating.
        binding.parkingReceiptBottomButtonsSad.setOnClickListener { view ->
            binding.parkingReceiptBottomTitle.text = context?.getString(R.string.could_you_share_your_feedback)
            binding.parkingReceiptBottomButtonsHappy.visibility = View.GONE
            viewModel.handleRateSessionClick(
                compositeActiveParkingSession.parkingSession.parkingSessionId,
                RateParkingSessionType.sad
            )
            view.setOnClickListener(null)
        }
        // A happy rating thanks the user, tints the bottom panel green and hides the sad button.
        // Clearing its own listener together with hiding the other button limits each dialog
        // instance to one rating.
        binding.parkingReceiptBottomButtonsHappy.setOnClickListener { view ->
            binding.parkingReceiptBottomTitle.text = context?.getString(R.string.thank_you)
            binding.parkingReceiptBottom.backgroundTintList =
                ColorStateList.valueOf(view.context.color(R.color.green_light))
            binding.parkingReceiptBottomButtonsSad.visibility = View.GONE
            viewModel.handleRateSessionClick(
                compositeActiveParkingSession.parkingSession.parkingSessionId,
                RateParkingSessionType.happy
            )
            view.setOnClickListener(null)
        }
    }

    /**
     * Runs on every dismissal path. checkNotNull throws if the listen key is absent, which
     * showIfNeeded always supplies.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Notify the listener registered under the listen key that the receipt was closed
        setFragmentResult(
            checkNotNull(requireArguments().getString(ARGS_LISTEN_KEY)),
            bundleOf()
        )
    }

    /**
     * The report text is set first so the clickable span can be applied over that same full string
     * in dark blue; tapping it opens the email flow.
     */
    private fun setupViews(binding: FragmentParkingSessionReceiptDialogBinding) {
        binding.tvReportIssue.text = getString(R.string.parking_session_receipt_report_an_issue)
        binding.tvReportIssue.setClickableSpan(
            getString(R.string.parking_session_receipt_report_an_issue),
            requireContext().color(R.color.dark_blue),
            true
        ) {
            openReportAnIssueRequestEmail()
        }
    }

    /**
     * With street "High St", city "Leeds" and no postcode the address reads "High St, Leeds"; with
     * postcode "LS1" it becomes "High St, Leeds, LS1".
     */
    private fun setupAddress(item: CompositeActiveParkingSession) = with(item) {
        binding.addressValue.text = buildString {
            append(parkingSession.street)
            append(ADDRESS_SEPARATOR)
            append(parkingSession.city)

            parkingSession.postCode?.let { postCode ->
                append(ADDRESS_SEPARATOR)
                append(postCode)
            }
        }

        binding.locationCodeValue.text = parkingSession.locationNumber
    }

    /**
     * The title text always comes from the status spec, while the title drawables are cleared for
     * every status that does not map to FAIL.
     */
    private fun setupStatus(item: CompositeActiveParkingSession) {
        val statusSpec = ParkingSessionUtils.mapToParkingSessionStatusSpec(item.sessionOrderStatus)
        binding.title.setText(statusSpec.textResId)

        when (ParkingSessionUtils.mapToSessionUiStatus(item.sessionOrderStatus)) {
            // Failed sessions keep the title drawables as they are
            SessionUiStatus.FAIL -> {}

            else -> {
                binding.title.setCompoundDrawables(null, null, null, null)
            }
        }
    }

    /**
     * The icon and digits are first taken from the session's stored wallet type and last four
     * digits. When paymentCardMethod is non-null, both values are replaced with ones derived from
     * that card.
     */
    private fun setupPayment(item: CompositeActiveParkingSession) = with(item) {
        binding.paymentCardValue.text =
            PaymentCardUtils.formatLastDigits(parkingSession.paymentMethodLastFourDigits)

        binding.paymentCardIcon.setImageResource(
            PaymentCardMethod.drawableIdFromDigitalType(parkingSession.paymentMethodDigitalWalletType)
        )
        paymentCardMethod?.let {
            binding.paymentCardIcon.setImageResource(it.cardOrDigitalCard.toDrawableId())
            binding.paymentCardValue.text = PaymentCardUtils.formatLastDigits(it)
        }
    }

    private fun setupVehicle(item: CompositeActiveParkingSession) = with(item) {
        binding.vehicleValue.text = parkingSession.vehicleRegistrationMark.formatAsVRM()
    }

    /**
     * Start and end are shown as time followed by full date, and the duration is the span between
     * them passed through roundUpMinute before short formatting.
     */
    private fun setupTime(item: CompositeActiveParkingSession) = with(item) {
        val startTime = parkingSession.startTime
        binding.startTimeValue.text =
            DateTimeFormatter.formatTimeThenFullDate(startTime)

        // When the session has no end time, the start time is shown as the end as well, so the
        // duration covers a zero span.
        val endTime = parkingSession.endTime ?: parkingSession.startTime

        binding.endTimeValue.text =
            DateTimeFormatter.formatTimeThenFullDate(endTime)

        binding.durationValue.text =
            DurationFormatter.formatShort(
                Duration.create(startTime, endTime)
                    .roundUpMinute(),
                requireContext()
            )
    }

    /**
     * Each amount is converted to Float and formatted with a fixed "GBP" currency, whatever the
     * session itself holds.
     */
    private fun setupAmounts(item: CompositeActiveParkingSession) = with(item) {
        binding.parkingFeeValue.text = CostFormatter.format(
            parkingSession.parkingAmount.toFloat(),
            "GBP"
        )

        binding.convenienceFeeValue.text = CostFormatter.format(
            parkingSession.convenienceAmount.toFloat(),
            "GBP"
        )

        binding.totalPriceValue.text = CostFormatter.format(
            parkingSession.totalAmount.toFloat(),
            "GBP"
        )
    }

    /**
     * The analytics event is logged before the email client opens. The subject selector falls back
     * to the default request when either emailSettings or its paymentIssue value is null, and the
     * session's authority, user and session ids are passed along with it.
     */
    private fun openReportAnIssueRequestEmail() {
        viewModel.analyticsOnReportSession()

        // A fresh CompositeDisposable is created on each tap and handed to disposeOnPause
        // afterwards, so work started by the email helper is tied to this fragment's pause.
        val disposable = CompositeDisposable()
        AboutUtils.openEmailClientForSuggestion(
            requireContext(),
            disposable,
            getKoin().get<ConfigurationRepository>(),
            { it.emailSettings?.paymentIssue ?: ReportAnIssueEmail.DEFAULT_REPORT_AN_ISSUE_REQUEST },
            null,
            listOf(compositeActiveParkingSession.parkingSession.authorityId),
            null,
            userId = compositeActiveParkingSession.parkingSession.userId,
            parkingSessionId = compositeActiveParkingSession.parkingSession.parkingSessionId
        )
        disposable.disposeOnPause()
    }

    companion object {
        private const val TAG = "SessionReceiptDialogFragment"
        private const val ADDRESS_SEPARATOR = ", "
        private const val ARGS_ACTIVE_PARKING_SESSION = "args_active_parking_session"
        private const val ARGS_LISTEN_KEY = "args_listen_key"

        fun showIfNeeded(
            fragmentManager: FragmentManager,
            compositeActiveParkingSession: CompositeActiveParkingSession,
            listenKey: String,
            lastActiveParkingSessionStorage: LastActiveParkingSessionStorage,
            overrideShow: Boolean = false
        ) {
            // The same TAG is used for both the lookup and show, so this method never adds a
            // second receipt to the same FragmentManager.
            if (fragmentManager.findFragmentByTag(TAG) != null) {
                // Dialog is already showing - do not show again
                return
            }
            // overrideShow skips only the already-shown check; the duplicate-dialog check above
            // still applies.
            if (!overrideShow && lastActiveParkingSessionStorage.isReceiptShownForSessionId(compositeActiveParkingSession.parkingSession.parkingSessionId))
                return

            SessionReceiptDialogFragment().apply {
                arguments = bundleOf(
                    ARGS_LISTEN_KEY to listenKey,
                    ARGS_ACTIVE_PARKING_SESSION to compositeActiveParkingSession
                )
            }.show(
                fragmentManager,
                TAG
            )
        }
    }
}
