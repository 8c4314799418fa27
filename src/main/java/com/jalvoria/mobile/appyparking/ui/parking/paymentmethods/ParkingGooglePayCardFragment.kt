/*
 * Runs a parking-session screen where the user adds a card through Google Pay and passes the
 * resulting card back to the screen that opened it. The caller builds the arguments with
 * buildArgument, including a listen key. The fragment observes the view model's state: it enables
 * the pay button, toggles a loading indicator, and publishes a fragment result under that key
 * before navigating back once the state carries a success flag. A button click asks the view model
 * to start Google Pay through an activity-result launcher, and the launcher's result goes straight
 * back to the view model. The caller then reads the card with extractPayment.
 */
package com.jalvoria.mobile.appyparking.ui.parking.paymentmethods

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.GoogleWalletPaymentUtils
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.core.util.userSessionScopedViewModel
import com.jalvoria.mobile.appyparking.databinding.FragmentGooglePayRegisterBinding
import com.jalvoria.mobile.appyparking.databinding.ViewParkingSessionHeaderBinding
import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentCardMethod
import com.jalvoria.mobile.appyparking.ui.parking.BaseParkingFragment
import com.jalvoria.mobile.appyparking.ui.parking.ParkingContentSpec
import com.jalvoria.mobile.appyparking.ui.parking.ParkingFragmentProvider

class ParkingGooglePayCardFragment : BaseParkingFragment<FragmentGooglePayRegisterBinding>() {

    private val viewModel: ParkingGooglePayCardViewModel by userSessionScopedViewModel()

    /**
     * Registered as a property initializer so the launcher exists before the fragment is started,
     * which registerForActivityResult requires.
     */
    private val googlePayLauncher =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
            viewModel.handleResponseFromGooglePayLauncher(result)
        }

    /**
     * The reserved height below the content is the button panel's height plus the shadow view's
     * height. For example, a 120px panel and an 8px shadow give 128.
     */
    override fun getContentSpec(): ParkingContentSpec {
        return ParkingContentSpec(
            binding.content,
            binding.buttonsPanel.height +
                    binding.bottomShadowView.height,
        )
    }

    override fun onCreateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentGooglePayRegisterBinding {
        return FragmentGooglePayRegisterBinding.inflate(inflater, container, false)
    }

    override fun onBindingCreated(
        binding: FragmentGooglePayRegisterBinding,
        savedInstanceState: Bundle?
    ) {
        super.onBindingCreated(binding, savedInstanceState)
        setupHeader()
        setupViews(binding)
    }

    private fun setupHeader() {
        binding.header.tvTitle.text = requireContext().getString(R.string.google_pay_card_title)
    }

    private fun setupViews(binding: FragmentGooglePayRegisterBinding) {

        viewModel.stateLive.observe(viewLifecycleOwner) { state ->

            binding.googlePayPaymentButton.isEnabled = state.isGooglePayButtonEnabled

            // success is nullable. true returns the added card, false returns null, and null means
            // there is no outcome yet, so the screen stays open.
            when (state.success) {
                true -> {
                    onDoneAndBack(state.cardAdded)
                }
                false -> {
                    onDoneAndBack(null)
                }
                else -> {

                }
            }

            // A null isLoading leaves the current loading visibility unchanged.
            state.isLoading?.let {
                showLoading(it)
            }

        }

        binding.googlePayPaymentButton.setSafeClickListener {
            // A fixed amount of 0.0 is passed, and the activity is required because the Google Pay
            // flow is started from it.
            viewModel.continueWithGooglePay(
                requireActivity(),
                0.0,
                googlePayLauncher
            )
        }
        // The button is configured from the wallet utility's config, and showLoading(false) then
        // makes it visible with the indicator hidden.
        binding.googlePayPaymentButton.initialize(GoogleWalletPaymentUtils.getPayButtonConfig(requireContext()))
        showLoading(false)
    }

    /**
     * Runs on both success and failure, so the caller always receives a result bundle, holding
     * either the card or null. A missing listen key falls back to an empty string. Navigation back
     * happens only after the result is set.
     */
    fun onDoneAndBack(cardAdded: PaymentCardMethod? = null) {
        val listenKey = requireArguments().getString(ARGS_LISTEN_KEY, "")
        setFragmentResult(
            listenKey,
            bundleOf(KEY_RESULT to cardAdded)
        )
        controller.back()
    }

    /**
     * The button becomes INVISIBLE rather than GONE, so it keeps its layout space while the
     * indicator and its background show.
     */
    fun showLoading(showLoading: Boolean) {
        binding.googlePayPaymentButtonLoadingIndicator.visibility =
            if (showLoading) View.VISIBLE else View.GONE
        binding.googlePayPaymentButtonLoadingIndicatorBackground.visibility =
            if (showLoading) View.VISIBLE else View.GONE
        binding.googlePayPaymentButton.visibility = if (showLoading) View.INVISIBLE else View.VISIBLE
    }

    private fun setup(header: ViewParkingSessionHeaderBinding) {
        header.backButton.setSafeClickListener { controller.back() }
        header.tvTitle.setText(R.string.google_pay_card_title)
        header.closeButton.setSafeClickListener { controller.closeParkingSession() }
    }

    companion object : ParkingFragmentProvider {
        private const val TAG = "ParkingGooglePayCardFragment"
        override val tag: String = TAG
        private const val KEY_RESULT = "google_pay_result"

        private const val ARGS_SELECTED_PAYMENT_CARD_ID = "args_selected_payment_card_id"
        const val ARGS_TOTAL_COST = "args_total_cost"
        const val ARGS_LISTEN_KEY = "args_listen_key"

        /**
         * The bundle is expected to come from buildArgument. A null bundle makes requireArguments
         * throw later in onDoneAndBack.
         */
        override fun create(argument: Bundle?): Fragment {
            return ParkingGooglePayCardFragment().apply {
                arguments = argument
            }
        }

        fun buildArgument(
            listenKey: String,
            selectedPaymentId: String?,
            totalCost: Double?
        ): Bundle {
            return bundleOf(
                ARGS_LISTEN_KEY to listenKey,
                ARGS_SELECTED_PAYMENT_CARD_ID to selectedPaymentId,
                ARGS_TOTAL_COST to totalCost
            )
        }

        /**
         * On API 33 and above it uses the typed getParcelable. Older versions use the deprecated
         * untyped call with a safe cast. A null bundle, a missing key or a value of another type
         * each yields null.
         */
        fun extractPayment(bundle: Bundle?): PaymentCardMethod? {
            return if (Build.VERSION.SDK_INT >= 33) {
                bundle?.getParcelable(KEY_RESULT, PaymentCardMethod::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle?.getParcelable<Parcelable>(KEY_RESULT) as? PaymentCardMethod
            }
        }
    }
}
