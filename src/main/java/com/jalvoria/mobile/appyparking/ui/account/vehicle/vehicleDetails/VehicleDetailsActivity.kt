/*
 * Shows one saved vehicle and lets the user edit its description, default flag and
 * barrier-integration opt-in, save those edits, or delete the vehicle. The vehicle id comes in
 * through the start intent, and onCreate asks the view model to fetch that vehicle. Every text and
 * switch change is forwarded to the view model, and the screen renders whatever its LiveData
 * emits. The state observer turns each save or delete outcome into a dialog, a slide message, or a
 * result code followed by finish. Leaving with unsaved edits, by the app bar button or by back,
 * first shows a confirmation dialog whose answer comes back through the StandardDialogFragment
 * callbacks.
 */
package com.jalvoria.mobile.appyparking.ui.account.vehicle.vehicleDetails

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.ui.BaseActivity
import com.jalvoria.mobile.appyparking.core.util.SafeClickListener
import com.jalvoria.mobile.appyparking.core.util.UIUtils
import com.jalvoria.mobile.appyparking.core.util.addKeyboardVisibilityListener
import com.jalvoria.mobile.appyparking.core.util.hide
import com.jalvoria.mobile.appyparking.core.util.show
import com.jalvoria.mobile.appyparking.core.util.userSessionScopedViewModel
import com.jalvoria.mobile.appyparking.core.util.modals.DialogType
import com.jalvoria.mobile.appyparking.core.util.modals.DialogType.VEHICLE_DETAILS_DELETE
import com.jalvoria.mobile.appyparking.core.util.modals.DialogType.VEHICLE_DETAILS_UNSAVED_DATA
import com.jalvoria.mobile.appyparking.core.util.modals.StandardDialogFragment
import com.jalvoria.mobile.appyparking.core.util.slideMessenger.SlideMessageType
import com.jalvoria.mobile.appyparking.databinding.ActivityVehicleDetailsBinding
import com.jalvoria.mobile.appyparking.ui.account.vehicle.addVehicle.formatAsVRM
import timber.log.Timber

class VehicleDetailsActivity : BaseActivity(), StandardDialogFragment.Callbacks  {

    companion object {
        /**
         * Written by getStartIntent and read in onCreate, so both must use this same key.
         */
        private const val KEY_VEHICLE_ID = "vehicle_id"
        /**
         * Both codes are set just before finish so the caller can tell an edit from a removal;
         * they start at 1, which keeps them apart from RESULT_OK (-1) and RESULT_CANCELED (0).
         */
        const val RESULT_VEHICLE_UPDATED = 1
        const val RESULT_VEHICLE_DELETED = 2

        fun getStartIntent(context: Context?, vehicleId: String): Intent {
            val intent = Intent(context, VehicleDetailsActivity::class.java)
            intent.putExtra(KEY_VEHICLE_ID, vehicleId)
            return intent
        }
    }

    private lateinit var binding: ActivityVehicleDetailsBinding
    private val viewModel: VehicleDetailsViewModel by userSessionScopedViewModel()

    /**
     * Debounced so repeated taps start only one update; the error branches in setupObservers reset
     * it so the user can retry, while success finishes the screen.
     */
    private val updateSafeClickListener = SafeClickListener {
        Timber.v("update button clicked")
        viewModel.onUpdateClicked()
    }

    /**
     * Only opens the confirmation dialog; the debounce is reset whichever way that dialog ends, so
     * the button works again afterwards.
     */
    private val deleteSafeClickListener = SafeClickListener {
        Timber.v("delete button clicked")
        showDeleteMessage()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityVehicleDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        with(UIUtils) { applyDecorFitsSystemWindows(
            binding.root,
            binding.appBarContentLayout,
            binding.root
        ) }

        // Does the same unsaved-data check as handleOnBackPressed, so both ways out behave alike.
        binding.appBarButton.setOnClickListener {
            if (viewModel.hasUnsavedData())
                showUnsavedDataModal()
            else
                finish()
        }

        // A missing bundle and a missing extra both fall back to an empty string, so
        // fetchVehicleDetails is always given a non-null id.
        val vehicleId = intent.extras?.getString(KEY_VEHICLE_ID, "") ?: ""

        // Fetching before the observers exist loses nothing: LiveData keeps its latest value and
        // delivers it once the activity is started.
        viewModel.fetchVehicleDetails(vehicleId)
        setupKeyboardListener()
        setupDescriptionInput()
        setupDefaultSwitch()
        setupBarrierIntegrationSwitch()
        setupObservers()
        setupSaveButton()
        setupDeleteButton()
    }

    private fun setupKeyboardListener() {
        // Hide the bottom buttons while the keyboard is shown
        binding.root.addKeyboardVisibilityListener { isKeyboardVisible ->
            binding.buttonPanel.visibility = if (isKeyboardVisible) View.GONE else View.VISIBLE
            binding.bottomShadowView.visibility = if (isKeyboardVisible) View.GONE else View.VISIBLE
        }
    }

    private fun setupDescriptionInput() {
        binding.descriptionInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Fires on every keystroke and also when the observer fills the field with
                // setText, so the loaded description reaches the view model as an input change
                // too.
                viewModel.onDescriptionInputChanged(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    private fun setupDefaultSwitch() {
        // Also fires when the observer sets isChecked programmatically, as long as the checked
        // state actually changes.
        binding.defaultSwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.onDefaultSwitchChanged(isChecked)
        }
    }

    private fun setupBarrierIntegrationSwitch() {
        binding.optInOutSwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.onOptInSwitchChanged(isChecked)
        }
    }

    private fun setupObservers() {
        viewModel.buttonAvailabilityLiveData.observe(this) { isButtonAvailable ->
            binding.saveBtn.isEnabled = isButtonAvailable
        }

        viewModel.vehicleDetailsLiveData.observe(this) { vehicle ->
            binding.defaultSwitch.isChecked = vehicle.isDefault
            // A vehicle that is already the default cannot be switched off here; the switch can
            // only be used to make another vehicle the default.
            binding.defaultSwitch.isEnabled = !vehicle.isDefault
            binding.optInOutSwitch.isChecked = vehicle.optedInBarrierIntegration
            binding.descriptionInput.setText(vehicle.description ?: "")
            binding.registrationPlateInfo.setText(vehicle.vehicleRegistrationMark.formatAsVRM())
        }

        // The when has no else branch, so any state not listed here is ignored by the screen.
        viewModel.stateLiveData.observe(this) { state ->
            when {
                state == VehicleDetailsState.Loading -> showLoading()

                state == VehicleDetailsState.Error.UpdateOptin ||
                        state == VehicleDetailsState.Error.UpdateDescription -> {
                    // Resets the save debounce so a failed update can be retried; the delete error
                    // branch below needs no reset because the dialog callbacks already did it.
                    updateSafeClickListener.resetDebounce()
                    hideLoading()
                    showErrorMessage()
                }

                // Failures that involve the default flag show a slide info message instead of the
                // error dialog.
                state == VehicleDetailsState.Error.UpdateDefault ||
                        state == VehicleDetailsState.Error.UpdateDescriptionAndDefault -> {
                    updateSafeClickListener.resetDebounce()
                    hideLoading()
                    showUpdateDefaultErrorMessage()
                }

                state == VehicleDetailsState.Error.Delete -> {
                    hideLoading()
                    showErrorMessage()
                }

                state == VehicleDetailsState.Success.Delete -> {
                    // Deletion finishes with its own code so the caller can drop the vehicle
                    // instead of refreshing it.
                    setResult(RESULT_VEHICLE_DELETED)
                    finish()
                }

                state == VehicleDetailsState.Success.UpdateDefault ||
                        state == VehicleDetailsState.Success.UpdateOptin ||
                        state == VehicleDetailsState.Success.UpdateDescription ||
                        state == VehicleDetailsState.Success.UpdateDescriptionAndDefault -> {
                    // All four update successes share one result code, so the caller cannot tell
                    // which field changed.
                    setResult(RESULT_VEHICLE_UPDATED)
                    finish()
                }
            }
        }
    }

    private fun setupSaveButton() {
        binding.saveBtn.setOnClickListener(updateSafeClickListener)
    }

    private fun setupDeleteButton() {
        binding.appBarDeleteButton.setOnClickListener(deleteSafeClickListener)
    }

    private fun showDeleteMessage() {
        val title = getString(R.string.vehicle_details_delete_title)
        val description = getString(R.string.vehicle_details_delete_description)
        val primaryButton = getString(R.string.delete)
        val secondaryButton = getString(R.string.cancel)
        StandardDialogFragment.show(
            supportFragmentManager,
            StandardDialogFragment.Configuration(
                dialogType = DialogType.VEHICLE_DETAILS_DELETE,
                title = title,
                body = description,
                primaryButtonText = primaryButton,
                secondaryButtonText = secondaryButton))
    }

    private fun showErrorMessage() {
        val title = getString(R.string.vehicle_details_error_title)
        val description = getString(R.string.vehicle_details_error_description)
        val primaryButton = getString(R.string.ok)
        StandardDialogFragment.show(
            supportFragmentManager,
            StandardDialogFragment.Configuration(
                dialogType = DialogType.VEHICLE_DETAILS_ERROR,
                title = title,
                body = description,
                primaryButtonText = primaryButton,
            ))
    }

    private fun showUpdateDefaultErrorMessage() {
        slideMessenger.showMessage(
            type = SlideMessageType.INFO,
            messageResId = R.string.set_default_vehicle_info_message
        )
    }

    private fun showUnsavedDataModal() {
        val title = getString(R.string.vehicle_details_unsaved_data_title)
        val description = getString(R.string.vehicle_details_unsaved_data_description)
        val primaryButton = getString(R.string.ok)
        val secondaryButton = getString(R.string.cancel)

        StandardDialogFragment.show(
            supportFragmentManager,
            StandardDialogFragment.Configuration(
                dialogType = DialogType.VEHICLE_DETAILS_UNSAVED_DATA,
                title = title,
                body = description,
                primaryButtonText = primaryButton,
                secondaryButtonText = secondaryButton))
    }

    /**
     * Hides delete while a request runs so a deletion cannot start in the middle of an update.
     */
    private fun showLoading() {
        binding.progressContainer.show()
        binding.appBarDeleteButton.hide()
    }

    private fun hideLoading() {
        binding.progressContainer.hide()
        binding.appBarDeleteButton.show()
    }

    override fun handleOnBackPressed(): Boolean {
        // Returning true consumes the back press while the dialog is shown; false leaves it to the
        // base class's normal handling.
        return if (viewModel.hasUnsavedData()) {
            showUnsavedDataModal()
            true
        } else {
            false
        }
    }

    override fun onStandardDialogPrimaryClicked(
        dialogType: DialogType,
        dontShowAgain: Boolean,
        data: Bundle
    ) {
        when(dialogType) {
            // Confirming the unsaved-data dialog throws the edits away by finishing without
            // setting a result.
            VEHICLE_DETAILS_UNSAVED_DATA -> finish()
            VEHICLE_DETAILS_DELETE -> {
                // The deletion starts only here, after confirmation; the result of the request
                // then arrives through stateLiveData.
                viewModel.onDeleteClicked()
                deleteSafeClickListener.resetDebounce()
            }
            else -> {}
        }
    }

    override fun onStandardDialogSecondaryClicked(
        dialogType: DialogType,
        dontShowAgain: Boolean,
        data: Bundle
    ) {
        // Cancel on the delete dialog makes the delete button clickable again without deleting
        // anything.
        if (dialogType == VEHICLE_DETAILS_DELETE) {
            deleteSafeClickListener.resetDebounce()
        }
    }

    override fun onStandardDialogCancelled(dialogType: DialogType, data: Bundle) {
        // Dismissing the delete dialog without pressing a button is treated the same as cancel.
        if (dialogType == VEHICLE_DETAILS_DELETE) {
            deleteSafeClickListener.resetDebounce()
        }
    }

    override fun onStandardDialogCloseClicked(dialogType: DialogType, data: Bundle) {}
}
