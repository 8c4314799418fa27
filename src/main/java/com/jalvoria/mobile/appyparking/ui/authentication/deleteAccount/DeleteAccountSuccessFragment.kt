/*
 * Shows the screen that follows a successful account deletion, with a message naming the deleted
 * account's email and a return button. It reads the email from the Success state of the
 * DeleteAccountViewModel instance it shares with the activity, so that state must already be set
 * when the view is created. Pressing return moves the view model to Finished.
 */
package com.jalvoria.mobile.appyparking.ui.authentication.deleteAccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.session.UserSessionScopeHelper
import com.jalvoria.mobile.appyparking.core.ui.BaseFragment
import com.jalvoria.mobile.appyparking.core.util.setBoldSpan
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.databinding.FragmentDeleteAccountSuccessBinding
import org.koin.android.ext.android.getDefaultScope
import org.koin.androidx.viewmodel.ViewModelOwner
import timber.log.Timber

class DeleteAccountSuccessFragment : BaseFragment() {
    companion object {
        const val TAG = "DeleteAccountSuccessFragment"
    }

    private var _binding: FragmentDeleteAccountSuccessBinding? = null
    private val binding get() = _binding!!

    // Shared with the activity, resolved through the user session scope
    private val viewModel: DeleteAccountViewModel by lazy {
        // Resolved lazily, so requireActivity first runs in onViewCreated, while the fragment is
        // attached; a detached fragment would throw.
        getDefaultScope().get<UserSessionScopeHelper>().getViewModel(
            null,
            null,
            { ViewModelOwner.from(requireActivity(), requireActivity()) },
            DeleteAccountViewModel::class,
            null
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentDeleteAccountSuccessBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupMessageText()
        setupButton()
    }

    private fun setupMessageText() {
        val messageTxt = binding.successMessage
        // The current value is read only once; any state other than Success leaves the email
        // empty, and the text is not updated later.
        val userEmail = (viewModel.stateLiveData.value as? DeleteAccountState.Success)?.userEmail.orEmpty()
        messageTxt.text =
            getString(R.string.delete_account_success_message, userEmail)

        messageTxt.setBoldSpan(userEmail)
    }

    private fun setupButton() {
        val returnBtn = binding.returnBtn

        returnBtn.setSafeClickListener {
            Timber.v("Return button clicked")
            viewModel.onFlowFinished()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped here to stop holding the
        // old view.
        _binding = null
    }
}
