/*
 * Shows a list of account items built from the user's vehicles and payment cards, and opens the
 * matching account screens when an item is tapped. The view model's item stream is subscribed on
 * an IO thread and delivered to the list adapter on the main thread. Each tap logs an analytics
 * event and then starts an activity through a result launcher. The launchers' results are turned
 * into slide messages sent through the hosting activity, which must act as the
 * BarrierlessControlFlow router.
 */
package com.jalvoria.mobile.appyparking.ui.main.barrierless

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.ui.BaseBindingFragment
import com.jalvoria.mobile.appyparking.core.util.UIUtils
import com.jalvoria.mobile.appyparking.core.util.slideMessenger.SlideMessageType
import com.jalvoria.mobile.appyparking.core.util.userSessionScopedViewModel
import com.jalvoria.mobile.appyparking.databinding.FragmentBarrierCheckDetailsScreenBinding
import com.jalvoria.mobile.appyparking.domain.model.vehicle.Vehicle
import com.jalvoria.mobile.appyparking.ui.account.payment.AddPaymentCardActivity
import com.jalvoria.mobile.appyparking.ui.account.vehicle.addVehicle.AddVehicleActivity
import com.jalvoria.mobile.appyparking.ui.account.vehicle.vehicleDetails.VehicleDetailsActivity
import com.jalvoria.mobile.appyparking.ui.account.yourAccount.AccountAction
import com.jalvoria.mobile.appyparking.ui.account.yourAccount.AccountActionItem
import com.jalvoria.mobile.appyparking.ui.account.yourAccount.AccountActionListAdapter
import com.jalvoria.mobile.appyparking.ui.account.yourAccount.YourAccountActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber

class BarrierCheckDetailsFragment : BaseBindingFragment<FragmentBarrierCheckDetailsScreenBinding>(),
    AccountActionListAdapter.OnClickListener {

    private val viewModel: BarrierCheckDetailsViewModel by userSessionScopedViewModel()

    /**
     * Assigned in onAttach, which runs before any view or click callback, so every later use finds
     * it initialised.
     */
    private lateinit var router: BarrierlessControlFlow
    private lateinit var listAdapter: AccountActionListAdapter
    /**
     * Holds the single live list subscription so that repopulating the list or destroying the view
     * can cancel it.
     */
    private var accountItemsDisposable: Disposable? = null

    override fun onCreateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): FragmentBarrierCheckDetailsScreenBinding = FragmentBarrierCheckDetailsScreenBinding
        .inflate(inflater, container, false)

    override fun onBindingCreated(binding: FragmentBarrierCheckDetailsScreenBinding, savedInstanceState: Bundle?) {
        // Inset handling runs only while the fragment has an activity; with no activity the block
        // is skipped.
        activity?.apply {
                with(UIUtils) { applyDecorFitsSystemWindows(binding.root, binding.appBarContentLayout, binding.root) }
            }
        // setupList must run before populateList, because the subscription's success callback
        // writes to the lateinit listAdapter.
        setupList(binding)
        populateList()
        setupNavigationBar(binding)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the hosting activity does not implement
        // BarrierlessControlFlow.
        router = activity as BarrierlessControlFlow
    }

    private fun setupNavigationBar(binding: FragmentBarrierCheckDetailsScreenBinding) {
        binding.apply {
            closeBtn.setOnClickListener {
                // The analytics event is recorded before the router handles the close.
                viewModel.analyticsClickCancel()
                router.onClose()
            }
            appBarButton.setOnClickListener {
                viewModel.analyticsClickBack()
                router.onBack()
            }
        }
    }

    private fun setupList(binding: FragmentBarrierCheckDetailsScreenBinding) {
        listAdapter = AccountActionListAdapter(this)
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        binding.list.apply {
            // With no item animator, each new list submitted by the stream replaces the rows
            // without change animations.
            itemAnimator = null
            adapter = listAdapter
            this.layoutManager = layoutManager
        }
    }

    private fun populateList() {
        // Disposing first means a repeated call never leaves two streams writing into the same
        // adapter.
        accountItemsDisposable?.dispose()
        // The adapter receives a fresh list on every emission of the combined stream, and a stream
        // error is only logged.
        accountItemsDisposable = viewModel.getAccountItems()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ listAdapter.submitList(it) }, { Timber.e(it, "Failed to load account items") })
    }

    override fun onDestroyView() {
        // The subscription is tied to the view's lifetime, because the adapter it feeds belongs to
        // the destroyed view. Nulling it makes a later dispose a no-op.
        accountItemsDisposable?.dispose()
        accountItemsDisposable = null
        super.onDestroyView()
    }

    override fun onItemClicked(action: AccountActionItem) {
        Timber.v("Account action item clicked: $action")
        // Actions not listed below fall through to else and do nothing.
        when (action.action) {
            AccountAction.OpenMyAccount -> {
                viewModel.analyticsOpenMyAccount()
                openMyAccountLauncher.launch(Intent(context, YourAccountActivity::class.java))
            }

            AccountAction.AddVehicle -> {
                viewModel.analyticsAddVehicle()
                val intent = Intent(context, AddVehicleActivity::class.java)
                addVehicleLauncher.launch(intent)
            }

            AccountAction.ViewVehicle -> {
                // A tap opens vehicle details only if the item is a SectionItem whose data is a
                // Vehicle; any other case is ignored without feedback.
                if (action is AccountActionItem.SectionItem) {
                    val vehicle = action.data as? Vehicle
                    vehicle?.let {
                        viewModel.analyticsOpenVehicleDetails()
                        vehicleDetailsLauncher.launch(
                            VehicleDetailsActivity.getStartIntent(
                                context,
                                it.vehicleRegistrationMark,
                            )
                        )
                    }
                }
            }

            AccountAction.AddPaymentCard -> {
                viewModel.analyticsAddPaymentCard()
                addCardLauncher.launch(AddPaymentCardActivity.buildIntent(context))
            }

            else -> Unit
        }
    }

    /**
     * Launchers are registered as property initialisers, during construction, because the Activity
     * Result API requires registration before the fragment is created. This one ignores its
     * result.
     */
    private val openMyAccountLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { }

    /**
     * Only RESULT_OK shows the success message; a cancelled add shows nothing.
     */
    private val addVehicleLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            showAddVehicleSuccessMessage()
        }
    }

    // Result code 1 means the vehicle was updated, 2 that it was deleted
    private val vehicleDetailsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        viewModel.triggerUpdateVehicles()
        // The sync is enqueued above for every result code. Codes other than 1 and 2, such as
        // RESULT_CANCELED, show no message.
        when (result.resultCode) {
            1 -> showUpdateVehicleSuccessMessage()
            2 -> showDeleteVehicleInfoMessage()
        }
    }

    /**
     * As with adding a vehicle, only RESULT_OK produces a message.
     */
    private val addCardLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            showAddCardSuccessMessage()
        }
    }

    /**
     * Messages are shown by the hosting activity through the router, not by this fragment.
     */
    private fun showAddVehicleSuccessMessage() {
        router.showMessage(SlideMessageType.SUCCESS, R.string.add_vehicle_success_message)
    }

    private fun showUpdateVehicleSuccessMessage() {
        router.showMessage(SlideMessageType.SUCCESS, R.string.update_vehicle_success_message)
    }

    private fun showDeleteVehicleInfoMessage() {
        router.showMessage(SlideMessageType.INFO, R.string.delete_vehicle_info_message)
    }

    private fun showAddCardSuccessMessage() {
        router.showMessage(SlideMessageType.SUCCESS, R.string.add_card_success_message)
    }

    companion object {
        const val TAG = "BarrierCheckDetailsFragment"
    }
}
