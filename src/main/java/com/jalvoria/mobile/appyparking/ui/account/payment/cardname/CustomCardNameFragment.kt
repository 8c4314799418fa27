/*
 * Lets the user give a custom name to a payment method, whose id comes from the fragment
 * arguments, or skip that step. Each edit in the text field goes to the view model. The view model
 * exposes whether Save is enabled and a state that moves through progress, success or error. A
 * successful save or a skip tells the hosting PaymentFlowController that the card was added, and
 * an error opens a dialog. Back presses are swallowed, so the user leaves only through Save or
 * Skip.
 */
package com.jalvoria.mobile.appyparking.ui.account.payment.cardname

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.ui.BaseBindingFragment
import com.jalvoria.mobile.appyparking.core.util.ResultWithProgress
import com.jalvoria.mobile.appyparking.core.util.UIUtils
import com.jalvoria.mobile.appyparking.core.util.addKeyboardVisibilityListener
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.core.util.userSessionScopedViewModel
import com.jalvoria.mobile.appyparking.core.util.modals.DialogType
import com.jalvoria.mobile.appyparking.core.util.modals.StandardDialogFragment
import com.jalvoria.mobile.appyparking.databinding.FragmentPaymentCustomCardBinding
import com.jalvoria.mobile.appyparking.ui.account.payment.PaymentFlowController

class CustomCardNameFragment : BaseBindingFragment<FragmentPaymentCustomCardBinding>() {

    private val viewModel: CustomCardNameViewModel by userSessionScopedViewModel()

    /**
     * The argument is read lazily on first use. checkNotNull throws IllegalStateException when the
     * fragment was built without the id that newInstance supplies.
     */
    private val paymentMethodId: String by lazy {
        checkNotNull(requireArguments().getString(ARGS_PAYMENT_METHOD_ID))
    }

    // Consumes back presses while this screen is shown.
    private val onBackpressure: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Because the fragment is the lifecycle owner, the dispatcher enables this callback only
        // while the fragment is started and removes it on destroy. Callbacks added later take
        // priority over earlier ones.
        requireActivity().onBackPressedDispatcher.addCallback(this@CustomCardNameFragment, onBackpressure)
    }

    override fun onCreateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentPaymentCustomCardBinding {
        return FragmentPaymentCustomCardBinding.inflate(inflater, container, false)
    }

    override fun onBindingCreated(binding: FragmentPaymentCustomCardBinding, savedInstanceState: Bundle?) {
        activity?.let { fragmentActivity ->
            with(UIUtils) { fragmentActivity.applyDecorFitsSystemWindows(
                root = binding.root,
                topView = binding.appBarContentLayout,
                bottomView = binding.root
            ) }
        }

        // This runs on every view creation, including after a configuration change.
        viewModel.reFetchCardListIfNeeded(paymentMethodId)

        setupKeyboardListener()
        setupListener(binding)
        observeStates()
    }

    private fun setupKeyboardListener() {
        // When the keyboard opens, the button panel is hidden and the bottom shadow is shown. When
        // the keyboard closes, the panel returns and the shadow is hidden again.
        binding.root.addKeyboardVisibilityListener { isKeyboardVisible ->
            binding.buttonPanel.isVisible = !isKeyboardVisible
            binding.bottomShadowView.isVisible = isKeyboardVisible.not()
        }
    }

    private fun setupListener(binding: FragmentPaymentCustomCardBinding) {
        binding.skipButton.setSafeClickListener {
            // Skipping continues the flow exactly as a successful save does, with the same id and
            // no name change.
            controller.onCardAdded(paymentMethodId)
        }

        binding.saveButton.setSafeClickListener {
            // No name is passed here, so the view model works from the text it has received
            // through onNameChanged.
            viewModel.updateCardName(paymentMethodId)
        }

        binding.cardNameInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // onTextChanged fires for every insertion and deletion, so the view model is sent
                // the field's whole current text each time.
                viewModel.onNameChanged(s.toString())
            }

            override fun afterTextChanged(s: Editable?) = Unit
        })
    }

    private fun observeStates() {
        viewModel.isEnableSaveButtonLive.observe(viewLifecycleOwner) { isEnable ->
            binding.saveButton.isEnabled = isEnable!!
        }

        viewModel.stateLive.observe(viewLifecycleOwner) { state ->
            if (state == null) return@observe


            // This runs before the branch, so the overlay is hidden for any state that is not
            // Progress, including Success and Error.
            binding.progressContainer.isVisible = state is ResultWithProgress.Progress

            when (state) {
                is ResultWithProgress.Success -> {
                    controller.onCardAdded(paymentMethodId)
                }

                is ResultWithProgress.Error -> {
                    StandardDialogFragment.show(
                        fragmentManager = parentFragmentManager,
                        configuration = StandardDialogFragment.Configuration(
                            dialogType = DialogType.NONE,
                            title = getString(R.string.payment_error_title),
                            body = getString(R.string.payment_error_description),
                            primaryButtonText = getString(R.string.ok),
                            isCancelable = true,
                            listenKey = LISTEN_KEY_ERROR
                        )
                    )
                }

                else -> Unit
            }
        }
    }

    /**
     * The activity is looked up on each access. It throws if the fragment is detached or if the
     * host does not implement PaymentFlowController.
     */
    private val controller: PaymentFlowController get() = requireActivity() as PaymentFlowController

    companion object {
        const val TAG = "UpdateCardNameFragment"

        /**
         * The key is built from TAG and resolves to "UpdateCardNameFragment_error_key".
         */
        private const val LISTEN_KEY_ERROR = "${TAG}_error_key"
        private const val ARGS_PAYMENT_METHOD_ID = "args_payment_method_id"

        /**
         * newInstance is the way to supply the required id. It is stored in the arguments bundle,
         * which the fragment manager restores when the fragment is recreated.
         */
        fun newInstance(paymentMethodId: String): CustomCardNameFragment =
            CustomCardNameFragment().apply {
                arguments = bundleOf(ARGS_PAYMENT_METHOD_ID to paymentMethodId)
            }
    }
}
