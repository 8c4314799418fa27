/*
 * Shows the email-verification success screen and, when its next button is tapped, tells the
 * verification view model that the flow is finished. That view model is resolved from the
 * user-session scope helper, so this fragment only reports the tap and does no navigation itself.
 * The view binding exists only between onCreateView and onDestroyView.
 */
package com.jalvoria.mobile.appyparking.ui.authentication.emailVerification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalvoria.mobile.appyparking.core.session.UserSessionScopeHelper
import com.jalvoria.mobile.appyparking.core.ui.BaseFragment
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.databinding.FragmentEmailVerificationSuccessBinding
import org.koin.android.ext.android.getDefaultScope
import org.koin.androidx.viewmodel.ViewModelOwner
import timber.log.Timber

class EmailVerificationSuccessFragment : BaseFragment() {
    private var _binding: FragmentEmailVerificationSuccessBinding? = null
    /**
     * The non-null assertion throws if the binding is read before onCreateView or after
     * onDestroyView, so it may only be used while the view exists.
     */
    private val binding get() = _binding!!

    // User-session scoped view model, owned by the hosting activity
    private val viewModel: EmailVerificationViewModel by lazy {
        getDefaultScope()
            .get<UserSessionScopeHelper>()
            .getViewModel(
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
        _binding = FragmentEmailVerificationSuccessBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        setupButton()
    }

    private fun setupButton() {
        binding.nextBtn.setSafeClickListener {
            Timber.v("Next button clicked")
            viewModel.onFlowFinished()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference lets the view hierarchy be freed while the fragment instance
        // lives on.
        _binding = null
    }

    companion object {
        const val TAG = "EmailVerificationSuccessFragment"
    }
}
