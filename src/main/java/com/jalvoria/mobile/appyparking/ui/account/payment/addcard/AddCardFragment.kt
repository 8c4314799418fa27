/*
 * Hosts a web page where the user adds a payment card, with a back button and a progress overlay
 * around it. The view model supplies the page URL and token through registerUrlLive. The web view
 * client sends page loads, redirects and log messages to the view model, and load errors to this
 * fragment. The view model's state drives the overlay and, once registration ends, either hands
 * off to the activity's payment flow or shows a retry dialog. Each error dialog returns its
 * outcome as a fragment result under a companion key, and setupListeners maps that result to a
 * reload or to closing the activity.
 */
package com.jalvoria.mobile.appyparking.ui.account.payment.addcard

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.CookieManager
import androidx.core.view.isVisible
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.ui.BaseBindingFragment
import com.jalvoria.mobile.appyparking.core.util.UIUtils
import com.jalvoria.mobile.appyparking.core.util.modals.DialogType
import com.jalvoria.mobile.appyparking.core.util.modals.StandardDialogFragment
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.core.util.userSessionScopedViewModel
import com.jalvoria.mobile.appyparking.databinding.FragmentPaymentAddCardBinding
import com.jalvoria.mobile.appyparking.ui.account.payment.PaymentFlowController

class AddCardFragment : BaseBindingFragment<FragmentPaymentAddCardBinding>() {

    private val viewModel: AddCardViewModel by userSessionScopedViewModel()

    private val cookieManager = CookieManager.getInstance()

    override fun onCreateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): FragmentPaymentAddCardBinding = FragmentPaymentAddCardBinding.inflate(inflater, container, false)

    override fun onBindingCreated(binding: FragmentPaymentAddCardBinding, savedInstanceState: Bundle?) {
        // The insets helper runs only while the fragment is attached to an activity; with none,
        // this step is skipped.
        activity?.let {
            with(UIUtils) { it.applyDecorFitsSystemWindows(
                binding.root,
                binding.appBarContentLayout,
                binding.root
            ) }
        }

        // Routing through the activity's back dispatcher makes this button act the same as a
        // system back press.
        binding.appBarButton.setSafeClickListener { activity?.onBackPressedDispatcher?.onBackPressed() }

        binding.webview.run {
            with(settings) {
                javaScriptEnabled = true
                userAgentString =
                    "AppyParking/4.9.9 (com.jalvoria.mobile.explorer; build:1732725300; android:${Build.VERSION.SDK_INT} )"
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                settings.safeBrowsingEnabled = false
            }
            settings.setGeolocationEnabled(false)
            // The client takes four callbacks: page loaded, load error, redirect URL and log
            // message. Only the error callback is handled in this fragment; the other three go to
            // the view model.
            webViewClient = AddCardWebViewClient(
                viewModel::onPageLoaded,
                ::onWebViewError,
                viewModel::handleRedirectUrl,
                viewModel::handleLog
            )
        }
        // Third-party cookies are enabled for this web view only, while setAcceptCookie applies to
        // the shared CookieManager instance.
        cookieManager.setAcceptThirdPartyCookies(binding.webview, true)
        cookieManager.setAcceptCookie(true)

        viewModel.registerUrlLive.observe(viewLifecycleOwner) {
            // The user token is sent to the page in the "Authorization" header
            val headers = it?.token?.let { token -> mapOf("Authorization" to token) } ?: emptyMap()
            // A null emission loads nothing, and a URL without a token is loaded with no extra
            // headers.
            it?.let { url -> binding.webview.loadUrl(url.url, headers) }
        }

        viewModel.stateLive.observe(viewLifecycleOwner) {
            // The overlay is visible only in Loading; every other state hides it.
            binding.progressContainer.isVisible = it is AddCardViewModel.State.Loading
            if (it is AddCardViewModel.State.Registered) {
                // A null or empty id still counts as a registration but skips naming: an id of ""
                // leads to onCardAdded(null), while "pm_1" opens the naming screen with "pm_1". If
                // the activity is not a PaymentFlowController, neither call is made.
                if (it.addedPaymentMethodId.isNullOrEmpty()) {
                    (activity as? PaymentFlowController)?.onCardAdded(null)
                } else {
                    (activity as? PaymentFlowController)?.openCustomCardNameFragment(it.addedPaymentMethodId)
                }
            } else if (it is AddCardViewModel.State.RegistrationFailed) {
                showRegistrationFailedDialog()
            }
        }

        setupListeners()
    }

    private fun setupListeners() {
        // Both listeners are tied to viewLifecycleOwner, so they are added again with each new
        // view. The load-error dialog offers only OK, so any result from it closes the activity.
        childFragmentManager.setFragmentResultListener(LISTEN_KEY_LOAD_URL_ERROR, viewLifecycleOwner) { _, _ ->
            activity?.finish()
        }
        // Only the primary "try again" action reloads the register URL; cancel or any other action
        // closes the activity.
        childFragmentManager.setFragmentResultListener(LISTEN_KEY_ADD_CARD_ERROR, viewLifecycleOwner) { _, data ->
            when (StandardDialogFragment.extractAction(data)) {
                is StandardDialogFragment.UserAction.PrimaryClicked -> viewModel.loadRegisterUrl()
                else -> activity?.finish()
            }
        }
    }

    // region - UI callbacks
    private fun onWebViewError() {
        // Shown on childFragmentManager so that its result reaches the listener registered under
        // LISTEN_KEY_LOAD_URL_ERROR.
        StandardDialogFragment.show(
            childFragmentManager,
            StandardDialogFragment.Configuration(
                DialogType.NONE,
                getString(R.string.payment_error_title),
                getString(R.string.payment_error_description),
                getString(R.string.ok),
                null,
                false,
                true,
                315f,
                Bundle(),
                LISTEN_KEY_LOAD_URL_ERROR,
            ),
            true,
        )
    }

    private fun showRegistrationFailedDialog() {
        // Unlike the load-error dialog, this one adds a cancel button and reports under its own
        // key.
        StandardDialogFragment.show(
            childFragmentManager,
            StandardDialogFragment.Configuration(
                DialogType.NONE,
                getString(R.string.payment_register_card_error_title),
                getString(R.string.payment_register_card_error_description),
                getString(R.string.try_again),
                getString(R.string.cancel),
                false,
                true,
                315f,
                Bundle(),
                LISTEN_KEY_ADD_CARD_ERROR,
            ),
            true,
        )
    }
    // endregion

    companion object {
        const val TAG = "AddCardFragment"

        /**
         * The two keys must stay distinct so that each dialog's result reaches its own listener.
         */
        private const val LISTEN_KEY_LOAD_URL_ERROR = "AddCardFragment_load_url_error_key"
        private const val LISTEN_KEY_ADD_CARD_ERROR = "AddCardFragment_add_card_error_key"
    }

}
