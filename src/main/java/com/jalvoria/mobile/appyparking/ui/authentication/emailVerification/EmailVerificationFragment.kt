/*
 * Shows the pending email verification screen: instructions naming the user's address, a link to
 * sign up again, and a link for an address that is already verified. Each link calls a method on
 * the EmailVerificationViewModel shared through the hosting activity. The fragment observes
 * stateLiveData to switch between a loading container and the verification container. The view
 * model is first touched in onViewCreated, when the email is fetched for the instructions. Every
 * resume after the first asks the view model to check verification again, so coming back to the
 * screen retries without a tap.
 */
package com.jalvoria.mobile.appyparking.ui.authentication.emailVerification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.ui.BaseFragment
import com.jalvoria.mobile.appyparking.core.util.show
import com.jalvoria.mobile.appyparking.core.util.hide
import com.jalvoria.mobile.appyparking.core.util.color
import com.jalvoria.mobile.appyparking.core.util.setClickableSpan
import com.jalvoria.mobile.appyparking.core.util.setBoldSpan
import com.jalvoria.mobile.appyparking.core.session.UserSessionScopeHelper
import com.jalvoria.mobile.appyparking.databinding.FragmentEmailVerificationBinding

import org.koin.android.ext.android.getDefaultScope
import org.koin.androidx.viewmodel.ViewModelOwner

import timber.log.Timber

class EmailVerificationFragment : BaseFragment() {
    private var _binding: FragmentEmailVerificationBinding? = null
    private val binding: FragmentEmailVerificationBinding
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

    /**
     * Marks the first onResume so that it is skipped. As a fragment field it stays false when the
     * view is recreated, and only a new fragment instance starts at true again.
     */
    private var initialResume = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentEmailVerificationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupInstructionLabel()
        setupSignUpLabel()
        setupAlreadyVerifiedLabel()
        setupObservers()
    }

    private fun setupInstructionLabel() {
        binding.instructionsLabel.apply {
            // The address is formatted into the instruction string and then bolded. setBoldSpan
            // runs after text is assigned, so it acts on the formatted string that contains the
            // address.
            val email = viewModel.fetchUserEmail()
            text = getString(R.string.email_verification_instructions_label, email)
            setBoldSpan(email)
        }
    }

    private fun setupSignUpLabel() {
        binding.signUpLabel.apply {
            val signUpText = getString(R.string.email_verification_sign_up_link)

            // The sign-up text becomes a non-underlined link that calls onReSignUp, and the
            // following setBoldSpan also makes the same text bold.
            setClickableSpan(
                subStringWithLink = signUpText,
                color = context.color(R.color.gdpr_link_text_color),
                underline = false,
                callback = {
                    Timber.d("Sing up clicked")
                    viewModel.onReSignUp()
                },
            )
            setBoldSpan(signUpText)
        }
    }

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

    private fun setupObservers() {
        // Observed with viewLifecycleOwner so the observer ends with the view and no update
        // reaches a cleared binding. Only Initial and Loading change the layout here; every other
        // state leaves both containers as they are.
        viewModel.stateLiveData.observe(viewLifecycleOwner) { state ->
            when (state) {
                is EmailVerificationState.Initial -> showVerification()

                is EmailVerificationState.Loading -> showLoading()

                else -> Unit
            }
        }
    }

    private fun showLoading() {
        binding.loadingContainer.show()
        binding.verificationContainer.hide()
    }

    private fun showVerification() {
        binding.loadingContainer.hide()
        binding.verificationContainer.show()
    }

    override fun onResume() {
        super.onResume()
        // The first resume follows view creation and is skipped. Any later one, for example after
        // the user leaves the app and returns, calls onAlreadyVerified as if the link had been
        // tapped.
        if (initialResume) {
            initialResume = false
        } else {
            viewModel.onAlreadyVerified()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super, so the binding getter throws if anything touches the views between
        // onDestroyView and the next onCreateView.
        _binding = null
    }

    companion object {
        const val TAG = "EmailVerificationFragment"
    }
}
