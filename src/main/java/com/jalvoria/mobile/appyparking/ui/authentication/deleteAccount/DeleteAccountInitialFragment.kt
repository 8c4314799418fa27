/*
 * Shows the first delete-account screen, whose delete button asks the shared view model to start
 * confirmation. The view model is resolved against the hosting activity, so it is the same
 * instance the activity observes. The button's SafeClickListener has its debounce reset whenever
 * the view model's sheet-dismissed subject emits, which lets the user tap again after cancelling
 * the sheet.
 */
package com.jalvoria.mobile.appyparking.ui.authentication.deleteAccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalvoria.mobile.appyparking.core.session.UserSessionScopeHelper
import com.jalvoria.mobile.appyparking.core.ui.BaseFragment
import com.jalvoria.mobile.appyparking.core.util.SafeClickListener
import com.jalvoria.mobile.appyparking.databinding.FragmentDeleteAccountInitialBinding
import org.koin.android.ext.android.getDefaultScope
import org.koin.androidx.viewmodel.ViewModelOwner
import timber.log.Timber

class DeleteAccountInitialFragment : BaseFragment() {
    companion object {
        /**
         * The activity uses this as both the fragment tag and the back-stack entry name.
         */
        const val TAG = "DeleteAccountFragment"
    }

    private var _binding: FragmentDeleteAccountInitialBinding? = null
    /**
     * This is valid only between onCreateView and onDestroyView; any other access throws.
     */
    private val binding get() = _binding!!

    // Shares the user-session scoped view model owned by the hosting activity
    private val viewModel: DeleteAccountViewModel by lazy {
        getDefaultScope()
            .get<UserSessionScopeHelper>()
            .getViewModel(
                null,
                null,
                { ViewModelOwner.from(requireActivity(), requireActivity()) },
                DeleteAccountViewModel::class,
                null,
            )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentDeleteAccountInitialBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        setupButton()
        setupObservers()
    }

    private fun setupButton() {
        binding.deleteBtn.setOnClickListener(deleteClickListener)
    }

    private fun setupObservers() {
        // The subscription is handed to disposeOnDestroy so it doesn't outlive the fragment.
        disposeOnDestroy(
            viewModel.deleteAccountSheetDismissedSubject
                .subscribe {
                    // Without this reset, the button would stay debounced after the confirmation
                    // sheet is dismissed.
                    deleteClickListener.resetDebounce()
                },
        )
    }

    /**
     * The listener is built once with the fragment, so the click handler and the reset in
     * setupObservers act on the same instance.
     */
    private val deleteClickListener =
        SafeClickListener {
            Timber.v("Delete button clicked")
            viewModel.onDeleteClicked()
        }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding releases the view hierarchy while the fragment itself may stay
        // alive.
        _binding = null
    }
}
