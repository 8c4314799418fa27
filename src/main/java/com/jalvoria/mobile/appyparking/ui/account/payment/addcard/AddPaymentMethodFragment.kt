/*
 * Shows a screen with two ways to add a payment method, a card or Google Pay, and hands each
 * choice to the hosting activity, which must implement PaymentFlowController. Once the binding
 * exists, onBindingCreated passes the root and app bar content to
 * UIUtils.applyDecorFitsSystemWindows, sends the app bar button's press to the activity's back
 * dispatcher, and then wires the two choice buttons.
 */
package com.jalvoria.mobile.appyparking.ui.account.payment.addcard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.jalvoria.mobile.appyparking.core.ui.BaseBindingFragment
import com.jalvoria.mobile.appyparking.core.util.UIUtils
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.databinding.FragmentAddPaymentMethodBinding
import com.jalvoria.mobile.appyparking.ui.account.payment.PaymentFlowController

class AddPaymentMethodFragment : BaseBindingFragment<FragmentAddPaymentMethodBinding>() {

    override fun onCreateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentAddPaymentMethodBinding {
        // The parent is passed as false so that the fragment manager can add the returned view to
        // the container itself.
        return FragmentAddPaymentMethodBinding.inflate(inflater, container, false)
    }

    override fun onBindingCreated(binding: FragmentAddPaymentMethodBinding, savedInstanceState: Bundle?) {
        activity?.let { fragmentActivity ->
            with(UIUtils) { fragmentActivity.applyDecorFitsSystemWindows(
                root = binding.root,
                topView = binding.appBarContentLayout,
                bottomView = binding.root
            ) }
        }

        binding.appBarButton.setSafeClickListener {
            // Sending the press through the dispatcher lets any registered back callbacks handle
            // it before the default back behaviour.
            activity?.onBackPressedDispatcher?.onBackPressed()
        }

        setupButtons()
    }

    private fun setupButtons() {
        binding.btnAddPaymentMethodCard.setSafeClickListener {
            onAddCardClick()
        }

        binding.btnAddPaymentMethodGooglePay.setSafeClickListener {
            onAddGooglePayClick()
        }
    }

    /**
     * A host that does not implement PaymentFlowController fails this cast with a
     * ClassCastException when the button is tapped.
     */
    private fun onAddGooglePayClick() {
        (activity as PaymentFlowController).onAddGooglePayPaymentMethod()
    }

    private fun onAddCardClick() {
        (activity as PaymentFlowController).onAddCarPaymentMethod()
    }

    companion object {
        const val TAG = "AddPaymentMethodFragment"
    }
}
