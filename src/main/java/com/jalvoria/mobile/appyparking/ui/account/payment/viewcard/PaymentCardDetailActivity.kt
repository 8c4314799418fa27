/*
 * Shows one saved payment card passed in through the launch intent and lets the user rename it,
 * switch whether it is the default card, or delete it, then reports the outcome to the caller as
 * an activity result. The card is read lazily from the intent and handed to the view model as an
 * injection parameter. The view model publishes screen data, the card's current name and default
 * flag, and save-button enablement as LiveData, plus an Rx state stream. The activity renders
 * these and forwards input back. Confirmation dialogs report back through fragment results matched
 * by the companion's listen keys, so listenOnKeys must run in onCreate before any dialog can
 * answer.
 */
package com.jalvoria.mobile.appyparking.ui.account.payment.viewcard

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.ui.BaseActivity
import com.jalvoria.mobile.appyparking.core.util.UIUtils
import com.jalvoria.mobile.appyparking.core.util.addKeyboardVisibilityListener
import com.jalvoria.mobile.appyparking.core.util.drawable
import com.jalvoria.mobile.appyparking.core.util.modals.DialogType
import com.jalvoria.mobile.appyparking.core.util.modals.StandardDialogFragment
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.core.util.slideMessenger.SlideMessageType
import com.jalvoria.mobile.appyparking.core.util.userSessionScopedViewModel
import com.jalvoria.mobile.appyparking.databinding.ActivityPaymentCardDetailsBinding
import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentCardMethod
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import org.koin.core.parameter.parametersOf

class PaymentCardDetailActivity : BaseActivity() {

    private lateinit var binding: ActivityPaymentCardDetailsBinding

    /**
     * Throws if the extra is missing or is not a PaymentCardMethod. API 33 and later use the typed
     * getter; older versions read an untyped Parcelable and safe-cast it, so a wrong type also
     * ends in requireNotNull failing.
     */
    private val paymentCardMethod: PaymentCardMethod by lazy {
        requireNotNull(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent?.getParcelableExtra(EXTRA_PAYMENT_CARD, PaymentCardMethod::class.java)
            } else {
                intent?.getParcelableExtra<Parcelable>(EXTRA_PAYMENT_CARD) as? PaymentCardMethod
            }
        )
    }

    /**
     * Creating the view model reads paymentCardMethod, so the first access to viewModel is also
     * the point where a missing card extra fails.
     */
    private val viewModel: PaymentCardDetailViewModel by userSessionScopedViewModel {
        parametersOf(
            paymentCardMethod
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding is lateinit and must be assigned before the setup calls below, since all of them
        // use it.
        binding = ActivityPaymentCardDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        with(UIUtils) { applyDecorFitsSystemWindows(binding.root, binding.appBarContentLayout, binding.root) }
        // Applies the same unsaved-changes check as handleOnBackPressed, so both exits ask before
        // discarding edits.
        binding.appBarButton.setSafeClickListener {
            if (viewModel.hasUnsavedData()) {
                showUnSavedDialog()
            } else {
                finish()
            }
        }
        // setupView attaches the input listeners before observeState pushes values into the views.
        // Programmatic setText and isChecked therefore reach the view model through those
        // listeners too.
        setupView(binding)
        setupKeyboardListener()
        listenOnKeys()
        observeState()
    }

    /**
     * Returns true after showing the dialog so the back press is consumed and the screen stays
     * open. It returns false only when there is nothing unsaved.
     */
    override fun handleOnBackPressed(): Boolean {
        return if (viewModel.hasUnsavedData()) {
            showUnSavedDialog()
            true
        } else {
            false
        }
    }

    private fun setupKeyboardListener() {
        // While the keyboard is shown, the save button and its shadow are hidden. They return when
        // the keyboard closes.
        binding.root.addKeyboardVisibilityListener { isVisible ->
            binding.saveButtonContainer.isVisible = !isVisible
            binding.bottomShadowView.isVisible = !isVisible
        }
    }

    private fun observeState() {
        viewModel.isUpdateButtonShownLive.observe(this) {
            // A null value counts as "no changes", which leaves the save button disabled.
            binding.saveButton.isEnabled = it ?: false
        }
        // The subscription touches views, so it is moved to the main thread. It is tied to the
        // activity's destruction so it does not outlive the screen.
        viewModel.state
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onStateChange(it) }
            .disposeOnDestroy()

        viewModel.currentCardInfoLive.observe(this) {
            it ?: return@observe
            // Setting isChecked fires the switch listener, which calls updateDefault with the same
            // value.
            binding.setAsDefaultSwitch.isChecked = it.isDefault
            // Resetting identical text would fire onTextChanged again and move the cursor. The
            // comparison skips that when the field already matches.
            if (binding.cardNameInput.text.toString() != it.description) {
                binding.cardNameInput.setText(it.description)
            }
        }
        viewModel.screenDataLive.observe(this) { screenData ->
            screenData ?: return@observe
            binding.apply {
                tvCardType.text = getString(screenData.digitalPaymentCard.toStringId())
                iconCardType.setImageDrawable(drawable(screenData.digitalPaymentCard.toDrawableId()))
                tvCardNumber.text = screenData.lastFourDigits
                tvExpiryDate.text = screenData.expiryDate
                setAsDefaultSwitch.isEnabled = screenData.isDefaultSwitchEnabled
                expiredText.isVisible = screenData.isExpired
                expiredBannerContainer.isVisible = screenData.isShowExpiredBanner
            }
        }
    }

    private fun onStateChange(it: PaymentCardDetailViewModel.State) {
        // The delete and rename errors share one generic dialog. A failed default change shows a
        // slide message instead.
        when (it) {
            PaymentCardDetailViewModel.State.Error.DeleteError,
            PaymentCardDetailViewModel.State.Error.UpdateDescriptionError -> StandardDialogFragment.show(
                supportFragmentManager,
                StandardDialogFragment.Configuration(
                    dialogType = DialogType.NONE,
                    title = getString(R.string.payment_error_title),
                    body = getString(R.string.payment_error_description),
                    primaryButtonText = getString(R.string.ok),
                    isCancelable = true,
                    listenKey = LISTEN_KEY_ERROR
                )
            )
            PaymentCardDetailViewModel.State.Error.SetDefaultError -> showSetDefaultErrorMessage()
            is PaymentCardDetailViewModel.State.Loading -> Unit
            PaymentCardDetailViewModel.State.Loaded -> Unit
            PaymentCardDetailViewModel.State.Success.Deleted -> onCardDeleted()
            PaymentCardDetailViewModel.State.Success.Updated -> onCardUpdated()
        }
        // The progress view shows only in Loading, and the delete action is hidden during it.
        // Every other state, errors included, hides progress and shows delete again.
        val isLoading = it is PaymentCardDetailViewModel.State.Loading
        binding.progressContainer.isVisible = isLoading
        binding.actionDelete.isVisible = !isLoading
    }

    private fun setupView(binding: ActivityPaymentCardDetailsBinding) {
        binding.setAsDefaultSwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.updateDefault(isChecked)
        }
        binding.cardNameInput.addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(s: Editable?) = Unit

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) = Unit

                // Every edit sends the whole current text, not the changed range, so the view
                // model always holds the full description.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    viewModel.updateCardDescription(s.toString())
                }
            }
        )
        binding.actionDelete.setSafeClickListener {
            showDeleteDialog()
        }
        binding.saveButton.setSafeClickListener {
            viewModel.update()
        }
    }

    /**
     * Listeners are bound to this activity's lifecycle. Only a primary-button click acts; a
     * secondary click, any other action, or a bundle with no action is ignored.
     */
    private fun listenOnKeys() {
        supportFragmentManager.setFragmentResultListener(
            LISTEN_KEY_DELETE_CARD,
            this
        ) { _, bundle ->
            val userAction = StandardDialogFragment.extractAction(bundle) ?: return@setFragmentResultListener
            when (userAction) {
                is StandardDialogFragment.UserAction.PrimaryClicked -> viewModel.deleteCard()
                else -> Unit
            }
        }
        supportFragmentManager.setFragmentResultListener(
            LISTEN_KEY_UN_SAVED,
            this
        ) { _, bundle ->
            val userAction = StandardDialogFragment.extractAction(bundle) ?: return@setFragmentResultListener
            // Confirming the unsaved dialog closes the screen without calling update, so pending
            // edits are dropped.
            when (userAction) {
                is StandardDialogFragment.UserAction.PrimaryClicked -> finish()
                else -> Unit
            }
        }
    }

    /**
     * isCancelable is false, so the dialog can only be closed through its buttons. The primary
     * (delete) button triggers viewModel.deleteCard via the listener in listenOnKeys.
     */
    private fun showDeleteDialog() {
        StandardDialogFragment.show(
            supportFragmentManager,
            StandardDialogFragment.Configuration(
                dialogType = DialogType.NONE,
                title = getString(R.string.payment_delete_card_title),
                body = getString(R.string.payment_delete_card_message),
                primaryButtonText = getString(R.string.delete),
                secondaryButtonText = getString(R.string.cancel),
                isCancelable = false,
                listenKey = LISTEN_KEY_DELETE_CARD
            )
        )
    }

    private fun showUnSavedDialog() {
        StandardDialogFragment.show(
            supportFragmentManager,
            StandardDialogFragment.Configuration(
                dialogType = DialogType.NONE,
                title = getString(R.string.payment_not_saved_changes_title),
                body = getString(R.string.payment_not_saved_changes_message),
                primaryButtonText = getString(R.string.ok),
                secondaryButtonText = getString(R.string.cancel),
                isCancelable = false,
                listenKey = LISTEN_KEY_UN_SAVED
            )
        )
    }

    /**
     * Sends RESULT_OK with RESULT_CARD_UPDATED in EXTRA_RESULT. The caller decodes it with
     * extractResult.
     */
    private fun onCardUpdated() {
        val result = Intent().apply {
            putExtra(EXTRA_RESULT, RESULT_CARD_UPDATED)
        }
        setResult(RESULT_OK, result)
        finish()
    }

    /**
     * Uses the same result shape as onCardUpdated but carries RESULT_CARD_DELETED, so the caller
     * can tell the two outcomes apart.
     */
    private fun onCardDeleted() {
        val result = Intent().apply {
            putExtra(EXTRA_RESULT, RESULT_CARD_DELETED)
        }
        setResult(RESULT_OK, result)
        finish()
    }

    private fun showSetDefaultErrorMessage() {
        slideMessenger.showMessage(SlideMessageType.INFO, R.string.payment_card_can_not_made_default_error)
    }

    companion object {
        const val TAG = "PaymentCardDetailActivity"

        private const val EXTRA_PAYMENT_CARD = "extra_payment_card"

        private const val EXTRA_RESULT = "extra_result"

        const val RESULT_CARD_UPDATED = 1

        /**
         * Each key is the TAG plus a suffix, giving each dialog its own fragment-result channel in
         * this activity's fragment manager.
         */
        private const val LISTEN_KEY_DELETE_CARD = "${TAG}_delete_card"
        private const val LISTEN_KEY_ERROR = "${TAG}_error_key"
        private const val LISTEN_KEY_UN_SAVED = "${TAG}_un_saved"
        const val RESULT_CARD_DELETED = 2

        /**
         * Returned by extractResult when the intent carries no EXTRA_RESULT value.
         */
        private const val NO_RESULT = -1

        /**
         * Puts the card into a bundle under EXTRA_PAYMENT_CARD, the same key the lazy
         * paymentCardMethod property reads.
         */
        fun viewCardDetailIntent(context: Context, card: PaymentCardMethod) =
            Intent(context, PaymentCardDetailActivity::class.java).also {
                val bundle = bundleOf(EXTRA_PAYMENT_CARD to card)
                it.putExtras(bundle)
            }

        /**
         * For example, a rename that saves yields 1, a deletion yields 2, and an intent without
         * the extra yields -1.
         */
        fun extractResult(intent: Intent): Int = intent.getIntExtra(EXTRA_RESULT, NO_RESULT)
    }
}
