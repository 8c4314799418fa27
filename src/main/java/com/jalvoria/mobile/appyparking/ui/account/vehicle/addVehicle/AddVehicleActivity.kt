/*
 * Collects a new vehicle's registration plate, description and two switch settings, passing each
 * change to AddVehicleViewModel. The view model decides whether the save button is enabled and
 * publishes a progress, error or success state. A debounced save click calls
 * viewModel.onSaveClicked. The state observer shows a progress container, shows an error dialog,
 * or finishes with a result Intent holding the plate and a set-as-default error flag. Leaving
 * through the app bar or back asks for confirmation when the view model reports unsaved data, and
 * companion helpers let the caller read the result extras.
 */
package com.jalvoria.mobile.appyparking.ui.account.vehicle.addVehicle

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.text.TextWatcher
import android.view.View
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.ui.BaseActivity
import com.jalvoria.mobile.appyparking.core.util.SafeClickListener
import com.jalvoria.mobile.appyparking.core.util.UIUtils
import com.jalvoria.mobile.appyparking.core.util.addKeyboardVisibilityListener
import com.jalvoria.mobile.appyparking.core.util.hide
import com.jalvoria.mobile.appyparking.core.util.modals.DialogType
import com.jalvoria.mobile.appyparking.core.util.modals.StandardDialogFragment
import com.jalvoria.mobile.appyparking.core.util.ResultWithProgress
import com.jalvoria.mobile.appyparking.core.util.show
import com.jalvoria.mobile.appyparking.core.util.userSessionScopedViewModel
import com.jalvoria.mobile.appyparking.databinding.ActivityAddVehicleBinding
import timber.log.Timber

class AddVehicleActivity : BaseActivity(), StandardDialogFragment.Callbacks {

    lateinit var binding: ActivityAddVehicleBinding
    private val viewModel: AddVehicleViewModel by userSessionScopedViewModel()

    /**
     * Kept as a field so the Error branch can reset the debounce of the same listener attached to
     * the save button, which allows a new click after a failed save.
     */
    private val saveSafeClickListener = SafeClickListener {
            Timber.v("save button clicked")
            viewModel.onSaveClicked()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddVehicleBinding.inflate(layoutInflater)
        setContentView(binding.root)

        with(UIUtils) { applyDecorFitsSystemWindows(
            root = binding.root,
            topView = binding.appBarContentLayout,
            bottomView = binding.root
        ) }

        binding.appBarButton.setOnClickListener {
            // Closes at once only when nothing is unsaved. Otherwise the confirmation dialog's
            // primary button finishes the activity.
            if (viewModel.hasUnsavedData()) {
                showUnsavedDataModal()
            } else {
                finish()
            }
        }

        setupKeyboardListener()
        setupRegistrationPlateInput()
        setupBarrierIntegrationSwitch()
        setupDefaultVehicleSwitch()
        setupDescriptionInput()
        setupObservers()
        setupSaveButton()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the screen always puts the focus back in the plate
        // field.
        binding.registrationPlateInput.requestFocus()
    }

    private fun setupKeyboardListener() {
        // Hides the button panel and its shadow while the keyboard is visible and shows them again
        // when it closes.
        binding.root.addKeyboardVisibilityListener { isKeyboardVisible ->
            binding.buttonPanel.visibility = if (isKeyboardVisible) View.GONE else View.VISIBLE
            binding.bottomShadowView.visibility = if (isKeyboardVisible) View.GONE else View.VISIBLE
        }
    }

    private fun setupRegistrationPlateInput() {
        // Plate text without spaces before the edit; reformatting only happens when it really changed
        var oldValue = ""
        // TextView calls every watcher's beforeTextChanged before any onTextChanged, so oldValue
        // holds the spaceless text from before the edit when the second watcher compares.
        binding.registrationPlateInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                oldValue = s.toString().replace(" ", "").trim()
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        })

        binding.registrationPlateInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val input = s.toString().replace(" ", "").trim()
                // Edits that only add or remove spaces leave the spaceless text unchanged, so they
                // are not reformatted or reported. Example: "AB12" to "AB12 " gives input "AB12",
                // equal to oldValue. The setTextKeepState call below fires both watchers again.
                // For "AB12C" typed into "AB12CD", the nested pass sets oldValue to "AB12CD" and
                // then sees the same spaceless input, so it stops instead of recursing.
                if (input != oldValue) {
                    binding.registrationPlateInput.setTextKeepState(input.formatAsVRM())
                    // The view model receives the plate without spaces, not the formatted text.
                    viewModel.onRegistrationPlateInputChanged(input)
                    // Puts the caret at the end of the formatted text, even if the user edited in
                    // the middle.
                    Selection.setSelection(binding.registrationPlateInput.text as Spannable, input.formatAsVRM().length, input.formatAsVRM().length)
                }
            }
            override fun afterTextChanged(s: Editable?) {}
        })
    }

    private fun setupDescriptionInput() {
        binding.descriptionInput.addTextChangedListener (object: TextWatcher{
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Sends the full description text on every change.
                viewModel.onDescriptionInputChanged(s.toString())
            }
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })
    }

    private fun setupBarrierIntegrationSwitch() {
        binding.optInOutSwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.onOptInSwitchChanged(isChecked)
        }
    }

    private fun setupDefaultVehicleSwitch() {
        binding.optSetAsDefaultSwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.onOptSetAsDefaultSwitchedChanged(isChecked)
        }
    }

    private fun setupObservers() {
        // The save button's enabled state comes only from the view model.
        viewModel.buttonAvailabilityLiveData.observe(this) { isEnabled ->
            binding.saveBtn.isEnabled = isEnabled
        }

        viewModel.stateLiveData.observe(this) { result ->
            when (result) {
                is ResultWithProgress.Progress -> {
                    binding.progressContainer.show()
                }
                is ResultWithProgress.Error -> {
                    binding.progressContainer.hide()
                    // Resets the debounce so the user can tap save again after closing the error
                    // dialog.
                    saveSafeClickListener.resetDebounce()
                    StandardDialogFragment.show(
                        supportFragmentManager,
                        StandardDialogFragment.Configuration(
                            dialogType = DialogType.ADD_VEHICLE_ERROR,
                            title = getString(R.string.add_vehicle_error_title),
                            body = getString(R.string.add_vehicle_error_description),
                            primaryButtonText = getString(R.string.ok))
                    )
                }
                is ResultWithProgress.Success -> {
                    val resultIntent = Intent().apply {
                        // The value stored under KEY_ADDED_VEHICLE_ID is the payload's
                        // registration plate, so extractVehicleId returns that plate.
                        putExtra(KEY_ADDED_VEHICLE_ID, result.payload.registrationPlate)
                        putExtra(KEY_ADDED_VEHICLE_SET_DEFAULT_ERROR, result.payload.setAsDefaultError)
                    }
                    this.setResult(RESULT_OK, resultIntent)
                    finish()
                }
            }
        }
    }

    private fun setupSaveButton() {
        binding.saveBtn.setOnClickListener(saveSafeClickListener)
    }

    private fun showUnsavedDataModal() {
        StandardDialogFragment.show(
            supportFragmentManager,
            StandardDialogFragment.Configuration(
                dialogType = DialogType.ADD_VEHICLE_UNSAVED_DATA,
                title = getString(R.string.add_vehicle_unsaved_data_title),
                body = getString(R.string.add_vehicle_unsaved_data_description),
                primaryButtonText = getString(R.string.ok),
                secondaryButtonText = getString(R.string.cancel))
        )
    }
    /**
     * Uses the same unsaved-data check as the app bar button. Returns true after showing the
     * dialog, and false when there is nothing to keep.
     */
    override fun handleOnBackPressed(): Boolean {
        return if (viewModel.hasUnsavedData()) {
            showUnsavedDataModal()
            true
        } else false
    }

    override fun onStandardDialogPrimaryClicked(
        dialogType: DialogType,
        dontShowAgain: Boolean,
        data: Bundle
    ) {
        // Only the unsaved-data dialog finishes the activity here. The error dialog's primary
        // button leads to no action in this activity.
        if (dialogType == DialogType.ADD_VEHICLE_UNSAVED_DATA) {
            finish()
        }
    }

    /**
     * The secondary, close and cancel callbacks do nothing, so the user stays on the form with
     * their input.
     */
    override fun onStandardDialogSecondaryClicked(
        dialogType: DialogType,
        dontShowAgain: Boolean,
        data: Bundle
    ) {}

    override fun onStandardDialogCloseClicked(dialogType: DialogType, data: Bundle) {}

    override fun onStandardDialogCancelled(dialogType: DialogType, data: Bundle) {}

    companion object {

        /**
         * Returns null when the intent is null or the extra is missing.
         */
        fun extractVehicleId(intent: Intent?): String? =
            intent?.getStringExtra(KEY_ADDED_VEHICLE_ID)

        /**
         * Returns null only for a null intent and false when the extra is absent.
         */
        fun errorSettingAsDefault(intent: Intent?): Boolean? =
            intent?.getBooleanExtra(KEY_ADDED_VEHICLE_SET_DEFAULT_ERROR, false)

        private const val KEY_ADDED_VEHICLE_ID = "key_added_vehicle_id"
        private const val KEY_ADDED_VEHICLE_SET_DEFAULT_ERROR = "key_added_vehicle_set_default_error"

    }

}
