/*
 * Shows the outstanding debt and the user's payment methods, lets the user pick one, and asks the
 * shared settle-balance view model to pay with the selected card. A screen-level view model
 * supplies the list, the amount and the confirm button's enabled flag. An activity-level view
 * model runs the settlement and reports progress or failure. Tapping a footer row launches the
 * add-card activity, and the payment method id it returns is handed back to the screen view model.
 * On failure an error dialog appears, and its primary button retries the same settlement.
 */
package com.jalvoria.mobile.appyparking.ui.parking.settleBalance.selectPaymentMethod

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.ui.BaseBindingFragment
import com.jalvoria.mobile.appyparking.core.util.CostFormatter
import com.jalvoria.mobile.appyparking.core.util.SafeClickListener
import com.jalvoria.mobile.appyparking.core.util.hide
import com.jalvoria.mobile.appyparking.core.util.show
import com.jalvoria.mobile.appyparking.core.util.modals.DialogType
import com.jalvoria.mobile.appyparking.core.util.modals.StandardDialogFragment
import com.jalvoria.mobile.appyparking.core.util.userSessionScopedViewModel
import com.jalvoria.mobile.appyparking.databinding.FragmentSettleBalanceSelectPaymentMethodBinding
import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentCardMethod
import com.jalvoria.mobile.appyparking.ui.account.payment.AddPaymentCardActivity
import com.jalvoria.mobile.appyparking.ui.parking.settleBalance.SettleBalanceState
import com.jalvoria.mobile.appyparking.ui.parking.settleBalance.SettleBalanceViewModel
import com.jalvoria.mobile.appyparking.ui.parking.utils.ParkingListAdapter
import com.jalvoria.mobile.appyparking.ui.parking.utils.ParkingListItem
import org.koin.androidx.viewmodel.ViewModelOwner
import timber.log.Timber

class SettleBalanceSelectPaymentMethodFragment :
    BaseBindingFragment<FragmentSettleBalanceSelectPaymentMethodBinding>(),
    ParkingListAdapter.OnItemClick {

    companion object {
        const val TAG = "SettleBalanceSelectPaymentMethodFragment"
        private const val LISTEN_KEY_SETTLE_BALANCE_ERROR = "listen_key_settle_balance_error"
    }

    /**
     * Scoped to the activity so this fragment shares settlement state with anything else in the
     * same activity that uses this view model. The owner lambda calls requireActivity only when
     * the view model is first accessed.
     */
    private val settleBalanceViewModel by userSessionScopedViewModel<SettleBalanceViewModel>(
        owner = { ViewModelOwner.from(requireActivity(), requireActivity()) }
    )
    private val paymentMethodViewModel by userSessionScopedViewModel<SettleBalanceSelectPaymentMethodViewModel>()

    private val adapter by lazy { ParkingListAdapter(this) }

    /**
     * Registered as a property initializer because activity result launchers must be registered
     * before the fragment is started. Results that are not RESULT_OK, or that carry no payment
     * method id, are ignored.
     */
    private val addCardLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val paymentMethodId = AddPaymentCardActivity.extractPaymentMethodId(result.data)
            if (paymentMethodId != null) {
                paymentMethodViewModel.onCardAdded(paymentMethodId)
            }
        }
    }

    /**
     * Wrapped in SafeClickListener, whose debounce is reset in the Failure branch below so the
     * user can confirm again after an error.
     */
    private val confirmClickListener = SafeClickListener {
        Timber.v("confirm button clicked")
        settleBalance()
    }

    override fun onCreateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentSettleBalanceSelectPaymentMethodBinding {
        return FragmentSettleBalanceSelectPaymentMethodBinding.inflate(inflater, container, false)
    }

    override fun onBindingCreated(
        binding: FragmentSettleBalanceSelectPaymentMethodBinding,
        savedInstanceState: Bundle?
    ) {
        setupList()
        setupObservers()
        setupButton()
    }

    private fun setupList() {
        binding.list.let { listView ->
            listView.adapter = adapter
            listView.itemAnimator = null
            listView.layoutManager = LinearLayoutManager(requireContext())
        }
    }

    private fun setupObservers() {
        // Each emission replaces the list contents, the amount text and the button's enabled flag
        // together.
        paymentMethodViewModel.stateLive.observe(viewLifecycleOwner) { state ->
            adapter.submitList(state.paymentMethods)
            // The debt is converted to Float and always formatted as GBP, whatever the state
            // holds.
            binding.amountLabel.text = CostFormatter.format(state.debtAmount.toFloat(), "GBP")
            binding.confirmBtn.isEnabled = state.buttonEnabled
        }
        // Only Progress and Failure change the screen. Every other state leaves the overlay and
        // the dialog untouched.
        settleBalanceViewModel.stateLiveData.observe(viewLifecycleOwner) { state ->
            when (state) {
                SettleBalanceState.Progress -> binding.progressContainer.show()
                SettleBalanceState.Failure -> {
                    binding.progressContainer.hide()
                    showError()
                    confirmClickListener.resetDebounce()
                }

                else -> {
                    //do nothing...
                }
            }
        }

        // The listener is tied to the view lifecycle, so it is removed with the view. Its key
        // matches the listenKey passed in showError, so only that dialog's results arrive here.
        childFragmentManager.setFragmentResultListener(
            LISTEN_KEY_SETTLE_BALANCE_ERROR,
            viewLifecycleOwner
        ) { _, result ->
            // Retry is triggered only by the dialog's primary button
            if (StandardDialogFragment.extractAction(result) is StandardDialogFragment.UserAction.PrimaryClicked) {
                settleBalance()
            }
        }
    }

    private fun setupButton() {
        binding.confirmBtn.setOnClickListener(confirmClickListener)
    }

    /**
     * Shared by the confirm button and the dialog retry. If no card is selected, or the selected
     * card has no id, nothing is sent.
     */
    private fun settleBalance() {
        paymentMethodViewModel.getSelectedCard()?.id?.let { cardId ->
            settleBalanceViewModel.settleBalance(cardId)
        }
    }

    private fun showError() {
        StandardDialogFragment.show(
            fragmentManager = childFragmentManager,
            configuration = StandardDialogFragment.Configuration(
                dialogType = DialogType.NONE,
                title = getString(R.string.settle_balance_error_title),
                body = getString(R.string.settle_balance_error_message),
                primaryButtonText = getString(R.string.settle_balance_error_primary_btn_label),
                secondaryButtonText = getString(R.string.settle_balance_error_secondary_btn_label),
                listenKey = LISTEN_KEY_SETTLE_BALANCE_ERROR,
            )
        )
    }

    /**
     * Footer rows start adding a new payment method. Item rows select their data only when it is a
     * PaymentCardMethod. Any other row or data type is ignored.
     */
    override fun onItemClicked(item: ParkingListItem) {
        when (item) {
            is ParkingListItem.Footer -> {
                val context = requireContext()
                // 1 opens the Google Pay flow, 2 the card flow
                val methodType = if (item.id == "id_list_footer_gpay") 1 else 2
                // The outcome returns through addCardLauncher, which forwards a new method's id to
                // onCardAdded.
                addCardLauncher.launch(AddPaymentCardActivity.buildIntent(context, methodType))
            }

            is ParkingListItem.Item -> {
                item.data.let {
                    if (it is PaymentCardMethod) {
                        paymentMethodViewModel.onPaymentMethodSelected(it)
                    }
                }
            }

            else -> {
                //do nothing...
            }
        }
    }
}
