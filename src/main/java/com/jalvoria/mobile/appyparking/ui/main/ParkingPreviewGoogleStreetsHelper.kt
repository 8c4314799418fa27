/*
 * Opens Google Street View at a chosen entity's location, behind a confirmation dialog the user
 * can switch off. Call init first: it stores the view model and registers the listener for that
 * dialog's result. openGoogleStreetsView stores the entity, then either shows the dialog or opens
 * Street View at once. Opening builds a streetview URI for the Google Maps app, and shows a toast
 * when no activity in that package can handle it.
 */
package com.jalvoria.mobile.appyparking.ui.main

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.billing.feature.PaywallFeatureConfig
import com.jalvoria.mobile.appyparking.core.util.modals.DialogType
import com.jalvoria.mobile.appyparking.core.util.modals.StandardDialogFragment

class ParkingPreviewGoogleStreetsHelper () {
    /**
     * Links the confirmation dialog shown in openGoogleStreetsView to the listener registered in
     * init.
     */
    private val LISTEN_KEY_OPEN_GOOGLE_MAPS = "LISTEN_KEY_OPEN_GOOGLE_MAPS"

    // selectedBayEntityForOpenWithGoogleMaps must be a classwide variable so streetview intent can
    // be accessed later via the setFragmentResultListener method
    private lateinit var selectedBayEntityForOpenWithGoogleMaps: OpenGoogleMapsEntity
    private lateinit var paywallFeatureConfig: PaywallFeatureConfig
    private lateinit var viewModel: MainViewModel


    fun init(activity: MainActivity, viewModel: MainViewModel, paywallFeatureConfig: PaywallFeatureConfig) {
        this.paywallFeatureConfig = paywallFeatureConfig
        this.viewModel = viewModel

        activity.supportFragmentManager.setFragmentResultListener(
            LISTEN_KEY_OPEN_GOOGLE_MAPS, activity
        ) { _, bundle ->
            val userAction =
                StandardDialogFragment.extractAction(bundle)
            // Either button records "don't show again" when its checkbox was ticked, but only the
            // primary button opens Street View. Closing the dialog does nothing.
            when (userAction) {
                is StandardDialogFragment.UserAction.PrimaryClicked -> {
                    if (userAction.dontShowAgain) {
                        viewModel.setDontShowAgainModal(DialogType.OPEN_GOOGLE_MAPS)
                    }
                    openGoogleStreetView(activity)
                }
                is StandardDialogFragment.UserAction.SecondaryClicked -> {
                    if (userAction.dontShowAgain) {
                        viewModel.setDontShowAgainModal(DialogType.OPEN_GOOGLE_MAPS)
                    }
                }
                is StandardDialogFragment.UserAction.Closed -> {
                }
                else -> {}
            }

        }
    }

    private fun openGoogleStreetView(activity: MainActivity) {
        // Returns quietly when no entity has been set yet, or when the entity has no point.
        if (!::selectedBayEntityForOpenWithGoogleMaps.isInitialized) return
        val point = selectedBayEntityForOpenWithGoogleMaps.getPoint() ?: return
        val gmmIntentUri =
            Uri.parse("google.streetview:cbll=${point.latitude()},${point.longitude()}")
        val mapsIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        // Tying the intent to the Maps package means the query below finds nothing when Maps is
        // not installed, which leads to the toast instead of a chooser.
        mapsIntent.setPackage("com.google.android.apps.maps")

        val packageManager = activity.packageManager
        val list =
            packageManager.queryIntentActivities(mapsIntent, PackageManager.MATCH_DEFAULT_ONLY)
        if (list.isNotEmpty()) {
            activity.startActivity(mapsIntent)
        } else {
            Toast.makeText(
                activity.applicationContext,
                activity.getString(R.string.google_maps_not_installed),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * The entity is stored before the check, so both paths use it. A later call replaces it, so a
     * pending dialog acts on the most recent entity.
     */
    fun openGoogleStreetsView(selectedBayEntity: OpenGoogleMapsEntity, activity: MainActivity) {
        selectedBayEntityForOpenWithGoogleMaps = selectedBayEntity
        when {
            viewModel.shouldShowModalFor(DialogType.OPEN_GOOGLE_MAPS) -> {
                StandardDialogFragment.show(
                    activity.supportFragmentManager,
                    StandardDialogFragment.Configuration(
                        dialogType = DialogType.OPEN_GOOGLE_MAPS,
                        title = activity.getString(R.string.open_google_maps),
                        body = activity.getString(R.string.open_google_maps_body),
                        primaryButtonText = activity.getString(R.string.ok),
                        secondaryButtonText = activity.getString(R.string.paywall_button_cancel),
                        includeDontShowAgain = true,
                        listenKey = LISTEN_KEY_OPEN_GOOGLE_MAPS

                    )
                )
            }
            else -> openGoogleStreetView(activity)
        }
    }
}
