/*
 * Shows the screen for a failed email verification and passes its two user actions to the shared
 * EmailVerificationViewModel: resending the verification, and saying the address is already
 * verified. onCreateView inflates the binding, onViewCreated wires the resend button and the
 * clickable label, and onDestroyView drops the binding. The view model is resolved lazily on the
 * first tap, so nothing is fetched until the user acts. It belongs to the hosting activity rather
 * than to this fragment.
 */
package com.jalvoria.mobile.appyparking.ui.authentication.emailVerification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.ui.BaseFragment
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.core.util.color
import com.jalvoria.mobile.appyparking.core.util.setClickableSpan
import com.jalvoria.mobile.appyparking.core.session.UserSessionScopeHelper
import com.jalvoria.mobile.appyparking.databinding.FragmentEmailVerificationFailureBinding

import org.koin.android.ext.android.getDefaultScope
import org.koin.androidx.viewmodel.ViewModelOwner

import timber.log.Timber

class EmailVerificationFailureFragment : BaseFragment() {

    /**
     * Holds the view binding only while the view exists: it is set in onCreateView and cleared in
     * onDestroyView. Reading binding outside that window throws through the non-null assertion.
     */
    private var _binding: FragmentEmailVerificationFailureBinding? = null
    private val binding: FragmentEmailVerificationFailureBinding
        get() = _binding!!

    // Resolved from the user session scope and shared with the hosting activity
    private val viewModel: EmailVerificationViewModel by lazy {
        getDefaultScope().get<UserSessionScopeHelper>().getViewModel(
            null,
            null,
            { ViewModelOwner.from(requireActivity(), requireActivity()) },
            EmailVerificationViewModel::class,
            null,
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentEmailVerificationFailureBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupButton()
        setupAlreadyVerifiedLabel()
    }

    private fun setupButton() {
        binding.resendBtn.setSafeClickListener {
            Timber.v("Resend button clicked")
            viewModel.onVerificationResend()
        }
    }

    /**
     * Makes the click-here part of the label an underlined link in the link colour. A tap calls
     * onAlreadyVerified, the same action the verification screen's link fires.
     */
    private fun setupAlreadyVerifiedLabel() {
        binding.alreadyVerifiedLabel.apply {
            setClickableSpan(
                subStringWithLink = getString(R.string.email_verification_click_here_link),
                color = context.color(R.color.gdpr_link_text_color),
                underline = true,
                callback = {
                    Timber.d("Already verified clicked")
                    viewModel.onAlreadyVerified()
                },
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super so the fragment no longer keeps the destroyed view hierarchy
        // reachable once its view is gone.
        _binding = null
    }

    companion object {
        const val TAG = "EmailVerificationFailureFragment"
    }
}
