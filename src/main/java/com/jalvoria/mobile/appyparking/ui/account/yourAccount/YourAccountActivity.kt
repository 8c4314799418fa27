/*
 * Shows the signed-in user's account screen as a vertical list of account actions fed by the view
 * model's item stream, with pull-to-refresh tied to the view model's loading flag. Tapping an item
 * goes through onItemClicked, which either starts a screen directly or launches it through an
 * activity-result launcher. Each launcher turns the returned result into a slide message and, for
 * some outcomes, a view-model refresh. The binding and adapter are only created after the
 * authentication check passes, and setupList must run before populateList because items are
 * submitted to listAdapter.
 */
package com.jalvoria.mobile.appyparking.ui.account.yourAccount

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.ui.BaseActivity
import com.jalvoria.mobile.appyparking.core.util.UIUtils
import com.jalvoria.mobile.appyparking.core.util.slideMessenger.SlideMessageType
import com.jalvoria.mobile.appyparking.databinding.ActivityYourAccountBinding
import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentCardMethod
import com.jalvoria.mobile.appyparking.domain.model.vehicle.Vehicle
import com.jalvoria.mobile.appyparking.ui.account.parkingHistory.ParkingHistoryActivity
import com.jalvoria.mobile.appyparking.ui.account.payment.AddPaymentCardActivity
import com.jalvoria.mobile.appyparking.ui.account.payment.viewcard.PaymentCardDetailActivity
import com.jalvoria.mobile.appyparking.ui.account.vehicle.addVehicle.AddVehicleActivity
import com.jalvoria.mobile.appyparking.ui.account.vehicle.vehicleDetails.VehicleDetailsActivity
import com.jalvoria.mobile.appyparking.ui.authentication.deleteAccount.DeleteAccountActivity
import com.jalvoria.mobile.appyparking.ui.authentication.gdpr.GdprActivity
import com.jalvoria.mobile.appyparking.ui.flows.AuthFlowUtils
import com.jalvoria.mobile.appyparking.core.util.userSessionScopedViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber

/**
 * Implements both the adapter's click listener and the refresh listener so the activity can pass
 * itself to the adapter and to the swipe layout.
 */
class YourAccountActivity : BaseActivity(), AccountActionListAdapter.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private lateinit var binding: ActivityYourAccountBinding
    private val viewModel by userSessionScopedViewModel<YourAccountViewModel>()

    private lateinit var listAdapter: AccountActionListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Returning early leaves binding and listAdapter uninitialised, so nothing after this
        // point may run for a signed-out user.
        if (!viewModel.isAuthenticated()) {
            Timber.v("User is not authenticated, finishing activity...")

            finishWithAnimation()
            return
        }

        binding = ActivityYourAccountBinding.inflate(layoutInflater)
        with(UIUtils) { applyDecorFitsSystemWindows(binding.root, binding.appBarContentLayout, binding.root) }
        setContentView(binding.root)

        binding.appBarButton.setOnClickListener {
            finishWithAnimation()
        }

        // A pull gesture calls onRefresh on this activity, which forwards to viewModel.onRefresh.
        binding.swipeRefreshLayout.setOnRefreshListener(this)

        setupList()
        populateList()

        // The spinner follows isDataLoading rather than the gesture, so it stops only when the
        // view model reports loading finished; observing with this activity as owner stops updates
        // once the activity is destroyed.
        viewModel.isDataLoading.observe(this) {
            binding.swipeRefreshLayout.isRefreshing = it
        }
    }

    private fun setupList() {
        listAdapter = AccountActionListAdapter(this)

        val listLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        binding.list.itemAnimator = null // disable item changing transition animation
        binding.list.adapter = listAdapter
        binding.list.layoutManager = listLayoutManager
    }

    private fun populateList() {
        // getAccountItems runs on the io scheduler, and every list it emits is handed to the
        // adapter on the main thread.
        val disposable = viewModel.getAccountItems()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { actions ->
                listAdapter.submitList(actions)
            }

        // Handing the disposable to disposeOnDestroy ties the subscription's lifetime to this
        // activity.
        disposeOnDestroy(disposable)
    }

    override fun onItemClicked(action: AccountActionItem) {
        Timber.v("Account action item clicked: $action")

        // Actions whose outcome matters use a launcher; parking history and delete account use
        // plain startActivity, so nothing is handled when those screens close.
        when (action.action) {
            AccountAction.AddVehicle -> {
                val intent = Intent(this, AddVehicleActivity::class.java)

                addVehicleLauncher.launch(intent)
            }

            AccountAction.AddPaymentCard -> {
                addCardLauncher.launch(AddPaymentCardActivity.buildIntent(this))
            }

            AccountAction.ViewParkingHistory -> {
                viewModel.analyticsViewParkingHistory()

                val intent = Intent(this, ParkingHistoryActivity::class.java)
                startActivity(intent)
            }

            AccountAction.LogOut -> {
                viewModel.analyticsLogout()

                viewModel.logout()

                // The analytics event is sent first, then logout, then the jump to the main
                // activity, in that order.
                with(AuthFlowUtils) { startMainActivityAfterAuthentication(2) }
            }

            AccountAction.Gdpr -> {
                viewModel.analyticsCommunicationsSettings()

                gdprLauncher.launch(GdprActivity.buildIntent(this, false))
            }

            AccountAction.DeleteAccount -> {
                viewModel.analyticsDeleteAccount()

                val intent = Intent(this, DeleteAccountActivity::class.java)
                startActivity(intent)
            }

            AccountAction.ViewVehicle -> {
                // Only a SectionItem carries data; any other item kind, or data that is not a
                // Vehicle, results in no navigation and no analytics event.
                val data = (action as? AccountActionItem.SectionItem)?.data

                if (data is Vehicle) {
                    viewModel.analyticsViewVehicle()

                    vehicleDetailsLauncher.launch(
                        VehicleDetailsActivity.getStartIntent(this, data.vehicleRegistrationMark),
                    )
                }
            }

            AccountAction.ViewCard -> {
                val data = (action as? AccountActionItem.SectionItem)?.data

                if (data is PaymentCardMethod) {
                    viewModel.analyticsViewPaymentCard(data)

                    viewCardLauncher.launch(
                        PaymentCardDetailActivity.viewCardDetailIntent(
                            this,
                            data
                        )
                    )
                }
            }

            else -> { /* do nothing */
            }
        }
    }

    /**
     * Pull-to-refresh and the result handlers below all trigger the same viewModel.onRefresh.
     */
    override fun onRefresh() {
        viewModel.onRefresh()
    }

    /**
     * Launchers are registered as property initialisers, so they exist before the activity reaches
     * STARTED, which registerForActivityResult requires.
     */
    private val addVehicleLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != RESULT_OK) {
            return@registerForActivityResult
        }

        showAddVehicleSuccessMessage()

        // Comparing with true treats a null result, such as missing intent data, as no error, so
        // only the success message is shown.
        if (AddVehicleActivity.errorSettingAsDefault(result.data) == true) {
            showAddVehicleSuccessButCouldntSetDefaultMessage()
        }
    }

    // 1 = vehicle edited, 2 = vehicle deleted
    private val vehicleDetailsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        when (result.resultCode) {
            // This launcher reads raw codes instead of RESULT_OK: 1 refreshes and confirms the
            // edit, 2 only shows the delete message, and any other code, including a cancel (0),
            // does nothing.
            1 -> {
                viewModel.onRefresh()
                showUpdateVehicleSuccessMessage()
            }

            2 -> {
                showDeleteVehicleInfoMessage()
            }
        }
    }

    private val addCardLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != RESULT_OK) {
            return@registerForActivityResult
        }

        showAddCardSuccessMessage()

        // The message is shown first, then the refresh reloads the list.
        viewModel.onRefresh()
    }

    // 1 = card edited, 2 = card deleted
    private val viewCardLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != RESULT_OK) {
            // Unlike the vehicle launcher, this one requires RESULT_OK and then reads the edit or
            // delete outcome from the intent through extractResult; null data or any value other
            // than 1 or 2 shows nothing, and no refresh is triggered here.
            return@registerForActivityResult
        }

        result.data?.let {
            when (PaymentCardDetailActivity.extractResult(it)) {
                1 -> {
                    showUpdateCardSuccessMessage()
                }

                2 -> {
                    showDeleteCardInfoMessage()
                }
            }
        }
    }

    /**
     * Registered only so GdprActivity can be launched; its result is ignored.
     */
    private val gdprLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // no result to handle
    }

    /**
     * Adding and updating a card use SUCCESS messages, while deletions, vehicle updates and the
     * default-vehicle warning use INFO.
     */
    private fun showAddVehicleSuccessMessage() {
        slideMessenger.showMessage(
            SlideMessageType.SUCCESS,
            R.string.add_vehicle_success_message,
        )
    }

    /**
     * Shown after the add-vehicle success message whenever AddVehicleActivity reports that setting
     * the default failed.
     */
    private fun showAddVehicleSuccessButCouldntSetDefaultMessage() {
        slideMessenger.showMessage(
            SlideMessageType.INFO,
            R.string.add_vehicle_couldnt_set_default_message,
        )
    }

    private fun showUpdateVehicleSuccessMessage() {
        slideMessenger.showMessage(
            SlideMessageType.INFO,
            R.string.update_vehicle_success_message
        )
    }

    private fun showDeleteVehicleInfoMessage() {
        slideMessenger.showMessage(
            SlideMessageType.INFO,
            R.string.delete_vehicle_info_message
        )
    }

    private fun showAddCardSuccessMessage() {
        slideMessenger.showMessage(
            SlideMessageType.SUCCESS,
            R.string.add_card_success_message
        )
    }

    private fun showUpdateCardSuccessMessage() {
        slideMessenger.showMessage(
            SlideMessageType.SUCCESS,
            R.string.update_card_success_message
        )
    }

    private fun showDeleteCardInfoMessage() {
        slideMessenger.showMessage(
            SlideMessageType.INFO,
            R.string.delete_card_info_message
        )
    }

    /**
     * Back closes the screen through the same path as the app bar button, and returning true
     * reports the back press as handled.
     */
    override fun handleOnBackPressed(): Boolean {
        finishWithAnimation()
        return true
    }

    private fun finishWithAnimation() {
        // This only calls finish; no transition is overridden here.
        finish()
    }
}
