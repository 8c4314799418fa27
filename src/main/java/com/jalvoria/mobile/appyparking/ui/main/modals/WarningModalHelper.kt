/*
 * Listens to the main view model's warning-modal events and shows the matching settle-balance
 * dialog, keeping the last dialog so that the next one can dismiss it. Nothing is observed until
 * init runs with the activity, which is also the lifecycle owner of the observer. Each show method
 * first calls syncUserWallet, then reads the wallet's failed payment method digits, shows its
 * dialog through showIfNeeded and ends with onWarningModalShow. Branches that show nothing call
 * onWarningModalShow directly, except the catch-all branch, which does nothing.
 */
package com.jalvoria.mobile.appyparking.ui.main.modals

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.jalvoria.mobile.appyparking.core.modals.WarningModalType
import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentAbility
import com.jalvoria.mobile.appyparking.ui.main.MainActivity
import com.jalvoria.mobile.appyparking.ui.main.MainViewModel
import com.jalvoria.mobile.appyparking.ui.parking.settleBalance.dialog.SettleBalanceDialogFragment
import com.jalvoria.mobile.appyparking.ui.parking.settleBalance.dialog.SettleBalanceFailDialogFragment
import com.jalvoria.mobile.appyparking.ui.parking.settleBalance.dialog.SettleBalanceSuccessDialogFragment

class WarningModalHelper {

	/**
	 * May be null when showIfNeeded returned nothing; it is replaced on every show.
	 */
	private var lastWarningModal: DialogFragment? = null

	fun init(activity: MainActivity, viewModel: MainViewModel) {
		viewModel.warningModalLive.observe(activity) {
			// Null events are ignored and are not acknowledged.
			it ?: return@observe
			when (it.type) {

				WarningModalType.SETTLE_BALANCE_FAILED -> showSettleBalanceFailDialog(activity, viewModel)
				WarningModalType.SETTLE_BALANCE_SUCCEEDED -> showSettleBalanceSuccessDialog(activity, viewModel)
				WarningModalType.PAYMENT_FAILED -> showSettleBalanceDialog(activity, viewModel)
				// With no wallet, or any ability other than PAYMENT_BLOCKED, the event is only
				// acknowledged.
				WarningModalType.NONE -> when (viewModel.getUserWallet()?.paymentAbilityConsideringDebt) {
					PaymentAbility.PAYMENT_BLOCKED -> when (it.showOnLaunch) {
						true -> showSettleBalanceDialog(activity, viewModel)
						else -> viewModel.onWarningModalShow()
					}
					else -> viewModel.onWarningModalShow()
				}
				else -> {} // do nothing
			}
		}
	}

	private fun showSettleBalanceDialog(activity: MainActivity, mainViewModel: MainViewModel) {
		mainViewModel.syncUserWallet()
		// An open settle-balance dialog is left in place; any other last dialog is dismissed
		// first.
		if (lastWarningModal !is SettleBalanceDialogFragment) {
			lastWarningModal?.dismiss()
		}
		lastWarningModal = SettleBalanceDialogFragment.showIfNeeded(
			activity.supportFragmentManager,
			mainViewModel.getUserWallet()?.failedPaymentMethodLastDigits,
		)
		mainViewModel.onWarningModalShow()
	}

	private fun showSettleBalanceFailDialog(activity: AppCompatActivity, mainViewModel: MainViewModel) {
		mainViewModel.syncUserWallet()
		lastWarningModal?.dismiss()
		lastWarningModal = SettleBalanceFailDialogFragment.showIfNeeded(
			activity.supportFragmentManager,
			mainViewModel.getUserWallet()?.failedPaymentMethodLastDigits.orEmpty()
		)
		mainViewModel.onWarningModalShow()
		// Only the failure path reports an analytics event.
		mainViewModel.analyticsSettleBalanceFailureDialogShown()
	}

	private fun showSettleBalanceSuccessDialog(activity: AppCompatActivity, mainViewModel: MainViewModel) {
		mainViewModel.syncUserWallet()
		lastWarningModal?.dismiss()
		lastWarningModal = SettleBalanceSuccessDialogFragment.showIfNeeded(activity.supportFragmentManager)
		mainViewModel.onWarningModalShow()
	}
}
