/*
 * Lets the user add Google Pay as a payment method. A click on the Google Pay button asks the view
 * model to start the payment sheet through the registered launcher, and the launcher's result goes
 * straight back to the view model. The view model's state stream then sets whether the button is
 * enabled, shows or hides the loading overlay, and reports the outcome. On success with a card,
 * the new card id goes to the host activity.
 */
package com.jalvoria.mobile.appyparking.ui.account.payment.addcard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.jalvoria.mobile.appyparking.core.ui.BaseBindingFragment
import com.jalvoria.mobile.appyparking.core.util.GoogleWalletPaymentUtils
import com.jalvoria.mobile.appyparking.core.util.UIUtils
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.core.util.userSessionScopedViewModel
import com.jalvoria.mobile.appyparking.databinding.FragmentAddGooglePayMethodBinding
import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentCardMethod
import com.jalvoria.mobile.appyparking.ui.account.payment.PaymentFlowController

class AddGooglePayPaymentMethodFragment : BaseBindingFragment<FragmentAddGooglePayMethodBinding>() {

    companion object {
        const val TAG = "AddGooglePayPaymentMethodFragment"
    }

    private val viewModel: AddGooglePayPaymentMethodViewModel by userSessionScopedViewModel()

    /**
     * Registered when the fragment is constructed, as the Activity Result API requires
     * registration before the fragment starts; the raw result is handed to the view model
     * unprocessed.
     */
    private val googlePayLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
        viewModel.handleResponseFromGooglePayLauncher(result)
    }

    override fun onCreateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentAddGooglePayMethodBinding =
        FragmentAddGooglePayMethodBinding.inflate(inflater, container, false)

    override fun onBindingCreated(binding: FragmentAddGooglePayMethodBinding, savedInstanceState: Bundle?) {

        activity?.let {
            with(UIUtils) { it.applyDecorFitsSystemWindows(binding.root, binding.appBarContentLayout, binding.root) }
        }

        setupButtons()
    }

    private fun setupButtons() {
        binding.appBarButton.setSafeClickListener {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }


        viewModel.stateLive.observe(viewLifecycleOwner) { state ->
            binding.googlePayPaymentButton.isEnabled = state.isGooglePayButtonEnabled
            // Success is three-state: null means no outcome yet. False calls onDoneAndBack without
            // a card, so it does nothing.
            when (state.success){
                true -> onDoneAndBack(cardAdded = state.cardAdded)
                false -> onDoneAndBack()
                null -> Unit
            }
            // A null isLoading leaves the current overlay as it is.
            state.isLoading?.let {
                showLoading(it)
            }
        }

        binding.googlePayPaymentButton.run {
            setSafeClickListener {
                viewModel.continueWithGooglePay(requireActivity(), googlePayLauncher)
            }
            initialize(GoogleWalletPaymentUtils.getPayButtonConfig(requireActivity()))
        }

        // Starts with the overlay hidden, so the button shows until a state sets isLoading.
        showLoading(false)
    }

    private fun onDoneAndBack(cardAdded: PaymentCardMethod? = null) {
        // The host activity must implement PaymentFlowController, or this cast throws. A null card
        // or id reports nothing.
        cardAdded?.id?.let {
            (activity as PaymentFlowController).onCardAdded(it)
        }
    }

    private fun showLoading(showLoading: Boolean) {
        binding.run {
            googlePayPaymentButtonLoadingIndicator.isVisible = showLoading
            googlePayPaymentButtonLoadingIndicatorBackground.isVisible = showLoading
            // isInvisible keeps the button's layout space, so the indicator covers the same area
            // without shifting the layout.
            googlePayPaymentButton.isInvisible = showLoading
        }
    }
}
