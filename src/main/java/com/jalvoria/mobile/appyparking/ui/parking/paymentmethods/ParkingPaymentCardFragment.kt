/*
 * Shows a list of payment cards during a parking session and hands the chosen card back to the
 * caller as a fragment result under the listen key passed in its arguments. The view model's
 * stateLive fills the adapter, and list clicks either select a card, open AddPaymentCardActivity
 * or move to the Google Pay screen. The done button passes two callbacks to the view model's
 * expiry check: one shows a confirmation dialog, the other finishes at once. Confirming the dialog
 * starts a set-default request whose progress arrives through setDefaultCardResultLive, and both
 * its success and its error end in onDoneAndBack.
 */
package com.jalvoria.mobile.appyparking.ui.parking.paymentmethods

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.PaymentCardUtils
import com.jalvoria.mobile.appyparking.core.util.ResultWithProgress
import com.jalvoria.mobile.appyparking.core.util.modals.DialogType
import com.jalvoria.mobile.appyparking.core.util.modals.StandardDialogFragment
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.core.util.slideMessenger.SlideMessageType
import com.jalvoria.mobile.appyparking.core.util.userSessionScopedViewModel
import com.jalvoria.mobile.appyparking.databinding.FragmentParkingPaymentCardBinding
import com.jalvoria.mobile.appyparking.databinding.ViewParkingSessionHeaderBinding
import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentCardMethod
import com.jalvoria.mobile.appyparking.ui.account.payment.AddPaymentCardActivity
import com.jalvoria.mobile.appyparking.ui.parking.BaseParkingFragment
import com.jalvoria.mobile.appyparking.ui.parking.ParkingContentSpec
import com.jalvoria.mobile.appyparking.ui.parking.ParkingFragmentProvider
import com.jalvoria.mobile.appyparking.ui.parking.utils.ParkingListAdapter
import com.jalvoria.mobile.appyparking.ui.parking.utils.ParkingListItem
import org.koin.core.parameter.parametersOf
import timber.log.Timber

class ParkingPaymentCardFragment : BaseParkingFragment<FragmentParkingPaymentCardBinding>(),
    ParkingListAdapter.OnItemClick {

    companion object : ParkingFragmentProvider {
        override val tag = "ParkingPaymentCardFragment"

        /**
         * Argument keys written by buildArgument; the selected card id is read once, when the view
         * model is created.
         */
        private const val ARGS_LISTEN_KEY = "args_listen_key"
        private const val ARGS_SELECTED_PAYMENT_CARD_ID = "args_selected_payment_card_id"
        private const val ARGS_TOTAL_COST = "args_total_cost"

        private const val LISTEN_KEY_REQUEST_SET_DEFAULT = "listen_key_request_set_default"

        /**
         * Written by onDoneAndBack and read by extractPayment, so callers must use extractPayment
         * on the bundle they receive under their listen key.
         */
        private const val KEY_RESULT = "payment_result"

        override fun create(argument: Bundle?): Fragment {
            return ParkingPaymentCardFragment().apply {
                arguments = argument
            }
        }

        /**
         * Null ids or totals are stored as null entries, and getDouble then reads a null total as
         * 0.0.
         */
        fun buildArgument(listenKey: String, selectedPaymentId: String?, totalCost: Double?): Bundle {
            return bundleOf(
                ARGS_LISTEN_KEY to listenKey,
                ARGS_SELECTED_PAYMENT_CARD_ID to selectedPaymentId,
                ARGS_TOTAL_COST to totalCost
            )
        }

        @Suppress("DEPRECATION")
        fun extractPayment(bundle: Bundle?): PaymentCardMethod? {
            // A null bundle, a missing entry or an entry of another type all yield null.
            return bundle?.let {
                // API 33 added the type-safe getParcelable overload
                if (Build.VERSION.SDK_INT >= 33) {
                    it.getParcelable(KEY_RESULT, PaymentCardMethod::class.java)
                } else {
                    it.getParcelable<Parcelable>(KEY_RESULT) as? PaymentCardMethod
                }
            }
        }
    }

    /**
     * Scoped to the user session and given the preselected card id from the arguments, which is
     * null when none was passed.
     */
    private val viewModel: ParkingPaymentCardViewModel by userSessionScopedViewModel<ParkingPaymentCardViewModel> {
        parametersOf(arguments?.getString(ARGS_SELECTED_PAYMENT_CARD_ID))
    }

    private val adapter: ParkingListAdapter by lazy { ParkingListAdapter(this) }

    private fun onAddGooglePayItemClicked() {
        // This listen key must match the one registered on parentFragmentManager in
        // setupFragmentListeners, or the Google Pay card never comes back here.
        val argument = ParkingGooglePayCardFragment.buildArgument(
            "listen_key_add_google_pay",
            "1",
            arguments?.getDouble(ARGS_TOTAL_COST)
        )

        controller.nextTo(ParkingGooglePayCardFragment, argument)
    }

    /**
     * Registered as a field initializer so registration happens before the fragment starts, as the
     * Activity Result API requires. A cancelled result, or one without a payment method id, is
     * ignored.
     */
    private val addCardLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            AddPaymentCardActivity.extractPaymentMethodId(result.data)?.let {
                viewModel.onCardAdded(it)
            }
        }
    }

    override fun onCreateBinding(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): FragmentParkingPaymentCardBinding {
        return FragmentParkingPaymentCardBinding.inflate(inflater, container, false)
    }

    override fun onBindingCreated(
        binding: FragmentParkingPaymentCardBinding, savedInstanceState: Bundle?
    ) {
        super.onBindingCreated(binding, savedInstanceState)

        // The header and list are set up before the listeners, so the result observers below act
        // on views that already exist.
        setupHeader()
        setupList(binding)
        setupViews(binding)
        setupFragmentListeners()

        // Drives the progress spinner and the finishing path after a set-default request.
        viewModel.setDefaultCardResultLive.observe(viewLifecycleOwner) { result ->
            onHandleSetDefaultCardResult(result)
        }
    }

    private fun setupHeader() {
        binding.header.tvTitle.setText(requireContext().getString(R.string.parking_session_payment_card_title))
    }

    override fun getContentSpec(): ParkingContentSpec {
        // The height is read when this method is called, so it is 0 if the buttons panel has not
        // been laid out yet.
        return ParkingContentSpec(
            binding.content,
            binding.buttonsPanel.height + binding.bottomShadowView.height
        )
    }

    override fun onItemClicked(item: ParkingListItem) {
        // Footers are told apart by id: the Google Pay footer opens the next screen, and any other
        // footer starts the add-card activity. Items only react when their data is a
        // PaymentCardMethod.
        if (item is ParkingListItem.Footer) {
            if (item.id == "id_list_footer_gpay") {
                viewModel.analyticsOnAddGooglePayClicked()
                onAddGooglePayItemClicked()
            } else {
                viewModel.analyticsOnAddCardClicked()
                AddPaymentCardActivity.buildIntent(requireContext(), 2)
                    .also { addCardLauncher.launch(it) }
            }
        } else if (item is ParkingListItem.Item) {
            if (item.data is PaymentCardMethod) viewModel.onCardSelected(item.data)
        }
    }

    private fun setupViews(binding: FragmentParkingPaymentCardBinding) {
        // The done button follows the view model's enabled flag, and the subscription is disposed
        // when the fragment is destroyed.
        viewModel.isButtonEnabled.subscribe {
            binding.doneButton.isEnabled = it
        }.disposeOnDestroy()

        binding.doneButton.setSafeClickListener {
            viewModel.validateIfDefaultCardExpired(
                ::showRequestSetDefaultCardDialog,
                ::onDoneAndBack
            )
        }
    }

    private fun setupList(binding: FragmentParkingPaymentCardBinding) {
        with(binding.itemList) {
            adapter = this@ParkingPaymentCardFragment.adapter
            // Disabling the animator means resubmitted lists redraw without change animations.
            itemAnimator = null
            layoutManager = LinearLayoutManager(requireContext())
        }

        // A null state is shown as an empty list.
        viewModel.stateLive.observe(viewLifecycleOwner) { state ->
            adapter.submitList(state ?: listOf())
        }
    }

    private fun setup(binding: ViewParkingSessionHeaderBinding) {
        with(binding) {
            backButton.setSafeClickListener { controller.back() }
            tvTitle.setText(R.string.parking_session_payment_card_title)
            closeButton.setSafeClickListener { controller.closeParkingSession() }
        }
    }

    private fun onHandleSetDefaultCardResult(result: ResultWithProgress<Unit>?) {
        with(binding) {
            // Only Progress shows the spinner and blanks the button text. Every other state,
            // including null, hides it and restores "done".
            progress.visibility = if (result is ResultWithProgress.Progress) View.VISIBLE else View.GONE
            doneButton.text = if (result is ResultWithProgress.Progress) "" else getString(R.string.done)

            when (result) {

                is ResultWithProgress.Success -> {
                    // The selected card is returned already marked as default. If no card is
                    // selected, the toast formats an empty digit string and null is returned.
                    val successCard = viewModel.getSelectedCard()?.copy(isDefault = true)

                    controller.showBottomToast(
                        SlideMessageType.SUCCESS,
                        getString(
                            R.string.parking_session_payment_card_card_is_selected_as_default,
                            PaymentCardUtils.formatLastDigits(successCard?.lastFourDigits ?: "")
                        )
                    )

                    onDoneAndBack(successCard)
                }

                is ResultWithProgress.Error -> {
                    // On error the user is told, and the selected card is still returned
                    // unchanged.
                    controller.showBottomToast(
                        SlideMessageType.INFO,
                        getString(R.string.payment_card_can_not_made_default_error)
                    )

                    onDoneAndBack()
                }

                else -> {
                    // nop
                }
            }
        }
    }

    private fun showRequestSetDefaultCardDialog() {
        // The dialog is shown on childFragmentManager, so its answer is delivered to the
        // LISTEN_KEY_REQUEST_SET_DEFAULT listener registered on that same manager.
        StandardDialogFragment.show(
            childFragmentManager,
            StandardDialogFragment.Configuration(
                title = getString(R.string.parking_session_extension_select_card_as_default_title),
                body = getString(R.string.parking_session_extension_select_card_as_default_message),
                listenKey = LISTEN_KEY_REQUEST_SET_DEFAULT,
                primaryButtonText = getString(R.string.yes_please),
                secondaryButtonText = getString(R.string.no_thanks),
                dialogType = DialogType.NONE,
            )
        )
    }

    private fun setupFragmentListeners() {
        with(childFragmentManager) {

            // showRequestSetDefaultCardDialog
            setFragmentResultListener(
                LISTEN_KEY_REQUEST_SET_DEFAULT,
                viewLifecycleOwner
            ) { _, bundle ->
                val action = StandardDialogFragment.extractAction(bundle) ?: return@setFragmentResultListener
                // Confirming does not finish here; finishing waits for the set-default result
                // observed in onBindingCreated. Declining finishes with the selected card, and a
                // missing or other action does nothing.
                if (action is StandardDialogFragment.UserAction.PrimaryClicked) {
                    // confirmed -> "setAsDefault"
                    viewModel.setSelectedCardAsDefault()
                } else if (action is StandardDialogFragment.UserAction.SecondaryClicked) {
                    // not confirmed -> "done and back"
                    onDoneAndBack()
                }
            }
        }

        // The Google Pay fragment posts its result on the shared parent manager. Clearing it after
        // handling stops the same result from being delivered again when the listener is
        // registered anew.
        with(parentFragmentManager) {
            setFragmentResultListener("listen_key_add_google_pay", viewLifecycleOwner) { key, bundle ->
                val costCard = ParkingGooglePayCardFragment.extractPayment(bundle)
                Timber.d("ChildFragmentManager.LISTEN_KEY_ADD_GOOGLE_PAY .... [${costCard}]")
                costCard?.let { viewModel.onCardSelected(costCard) }
                clearFragmentResult(key)
            }
        }
    }

    private fun onDoneAndBack(card: PaymentCardMethod? = null) {
        // Falls back to the view model's selected card, so the result may be null when nothing was
        // chosen.
        val result = card ?: viewModel.getSelectedCard()
        val listenKey = requireArguments().getString(ARGS_LISTEN_KEY, "")
        // Posted on the parent manager under the caller's listen key before navigating back.
        // requireArguments throws if the fragment was created without arguments.
        setFragmentResult(listenKey, bundleOf(KEY_RESULT to result))
        viewModel.analyticsOnDoneClicked()
        controller.back()
    }
}
