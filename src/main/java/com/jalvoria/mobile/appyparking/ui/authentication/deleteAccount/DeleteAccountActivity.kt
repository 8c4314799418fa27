/*
 * Runs the delete-account flow by rendering the states of a shared view model. Each
 * DeleteAccountState emitted on stateLiveData does one thing: it swaps the fragment in the
 * container, opens the confirmation sheet, toggles the progress overlay, shows an error dialog or
 * hands off to the main activity. The sheet's delete and dismiss callbacks go back to the view
 * model, which produces the next state. A back-stack listener finishes the success screen's setup
 * once that fragment is on top, and back presses are blocked while the state is Success.
 */
package com.jalvoria.mobile.appyparking.ui.authentication.deleteAccount

import android.os.Bundle
import androidx.fragment.app.commit
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.session.UserSessionScopeHelper
import com.jalvoria.mobile.appyparking.core.ui.BackPressBehaviour
import com.jalvoria.mobile.appyparking.core.ui.BaseActivity
import com.jalvoria.mobile.appyparking.core.util.UIUtils
import com.jalvoria.mobile.appyparking.core.util.hide
import com.jalvoria.mobile.appyparking.core.util.invisible
import com.jalvoria.mobile.appyparking.core.util.modals.DialogType
import com.jalvoria.mobile.appyparking.core.util.modals.StandardDialogFragment
import com.jalvoria.mobile.appyparking.core.util.show
import com.jalvoria.mobile.appyparking.databinding.ActivityDeleteAccountBinding
import com.jalvoria.mobile.appyparking.ui.flows.AuthFlowUtils
import org.koin.android.ext.android.getDefaultScope
import org.koin.androidx.viewmodel.ViewModelOwner
import timber.log.Timber

class DeleteAccountActivity : BaseActivity(), StandardDialogFragment.Callbacks,
    DeleteAccountSheetDialogFragment.Callback {
    private lateinit var binding: ActivityDeleteAccountBinding

    // View model scoped to the current user session, owned by this activity
    private val viewModel: DeleteAccountViewModel by lazy {
        // Using this activity as both owner and store means a fragment that resolves with
        // requireActivity() gets this same instance.
        getDefaultScope()
            .get<UserSessionScopeHelper>()
            .getViewModel(
                null,
                null,
                { ViewModelOwner.from(this, this) },
                DeleteAccountViewModel::class,
                null,
            )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDeleteAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)
        with(UIUtils) { applyDecorFitsSystemWindows(
            binding.root,
            binding.appBarContentLayout,
            binding.root) }

        // This finishes the whole activity rather than popping the fragment back stack; on the
        // success screen the button is made invisible so it can't be tapped.
        binding.appBarButton.setOnClickListener { finish() }

        setupObservers()
    }

    private fun setupObservers() {
        viewModel.stateLiveData.observe(this) { state ->
            when (state) {
                is DeleteAccountState.Initial -> {
                    // Hiding the overlay here clears any overlay left from an earlier Loading
                    // state.
                    showInitialFragment()
                    hideLoading()
                }
                is DeleteAccountState.Confirmation -> {
                    showDeleteConfirmation()
                }
                is DeleteAccountState.Loading -> {
                    showLoading()
                }
                is DeleteAccountState.Success -> {
                    // The overlay stays visible here; the back-stack listener hides it only once
                    // the success fragment's transaction has committed, so the screen is never
                    // left empty.
                    showSuccessFragment()
                }
                is DeleteAccountState.Failure -> {
                    // The overlay is hidden before the dialog, so the error shows over the usable
                    // screen.
                    hideLoading()
                    showErrorDialog()
                }
                is DeleteAccountState.Finished -> {
                    // The literal 2 is passed through unchanged.
                    with(AuthFlowUtils) { startMainActivityAfterAuthentication(2) }
                }
            }
        }
        supportFragmentManager.addOnBackStackChangedListener {
            val fragmentManager = supportFragmentManager
            // Only the top entry is checked. Its name is the one given to addToBackStack in
            // showSuccessFragment, so the two string literals must stay identical.
            if (fragmentManager.backStackEntryCount > 0) {
                val fragmentEntry =
                    fragmentManager.getBackStackEntryAt(fragmentManager.backStackEntryCount - 1)
                if (fragmentEntry.name == "DeleteAccountSuccessFragment") {
                    Timber.v("DeleteAccountSuccessFragment is shown, prepare UI")
                    hideBackButton()
                    hideLoading()
                }
            }
        }
    }

    private fun showInitialFragment() {
        val fragmentManager = supportFragmentManager
        val existingFragment = fragmentManager.findFragmentByTag(DeleteAccountInitialFragment.TAG)

        // LiveData delivers its last value again to a new observer, for example after a
        // configuration change. The tag lookup stops those repeated Initial emissions from
        // stacking duplicate fragments.
        if (existingFragment == null) {
            fragmentManager.commit {
                // The back-stack name equals the tag, so the same string serves both the lookup
                // and any later pop.
                addToBackStack(DeleteAccountInitialFragment.TAG)
                replace(R.id.fragmentContainer, DeleteAccountInitialFragment::class.java, null, DeleteAccountInitialFragment.TAG)
            }
        }
    }

    private fun showSuccessFragment() {
        val fragmentManager = supportFragmentManager
        val existingFragment = fragmentManager.findFragmentByTag("DeleteAccountSuccessFragment")

        // This uses the same guard as showInitialFragment, so a repeated Success emission adds no
        // second entry.
        if (existingFragment == null) {
            fragmentManager.commit {
                addToBackStack("DeleteAccountSuccessFragment")
                replace(R.id.fragmentContainer, DeleteAccountSuccessFragment::class.java, null, "DeleteAccountSuccessFragment")
            }
        }
    }

    private fun showDeleteConfirmation() {
        // There is no duplicate check here, so every Confirmation emission calls show.
        DeleteAccountSheetDialogFragment.show(supportFragmentManager)
    }

    private fun showErrorDialog() {
        val fragmentManager = supportFragmentManager

        // Because it can't be cancelled, the user must press the primary button to close it.
        StandardDialogFragment.show(
            fragmentManager,
            StandardDialogFragment.Configuration(
                dialogType = DialogType.DELETE_ACCOUNT_ERROR,
                title = getString(R.string.delete_account_error_title),
                body = getString(R.string.delete_account_error_description),
                primaryButtonText = getString(R.string.ok),
                isCancelable = false,
            ),
        )
    }

    private fun showLoading() {
        binding.progressContainer.show()
    }

    private fun hideLoading() {
        binding.progressContainer.hide()
    }

    private fun hideBackButton() {
        binding.appBarButton.invisible()
    }

    /**
     * The state is read again on each back press, so blocking applies only while the current value
     * is Success.
     */
    override fun backPressBehaviour() =
        BackPressBehaviour(
            blockPress = viewModel.stateLiveData.value is DeleteAccountState.Success,
        )

    /**
     * This forwards the sheet's confirmation, and the view model answers by emitting the next
     * state.
     */
    override fun onDeleteClicked() {
        viewModel.onDeleteConfirmed()
    }

    /**
     * Dismissing the sheet counts as a cancel.
     */
    override fun onDismissed() {
        viewModel.onDeleteCanceled()
    }

    /**
     * The dialog callbacks are empty, so closing the error dialog makes no view-model call.
     */
    override fun onStandardDialogCancelled(
        dialogType: DialogType,
        data: Bundle,
    ) {
    }

    override fun onStandardDialogPrimaryClicked(
        dialogType: DialogType,
        dontShowAgain: Boolean,
        data: Bundle,
    ) {
    }

    override fun onStandardDialogSecondaryClicked(
        dialogType: DialogType,
        dontShowAgain: Boolean,
        data: Bundle,
    ) {
    }

    override fun onStandardDialogCloseClicked(
        dialogType: DialogType,
        data: Bundle,
    ) {
    }
}
