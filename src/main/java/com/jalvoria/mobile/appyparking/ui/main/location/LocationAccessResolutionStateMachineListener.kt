/*
 * Drives the regular location-access flow by reacting to each state the machine enters. Some
 * states hand work to Callbacks (system permission request, missing-permission dialog, app
 * settings screen, location settings check) and wait for outside code to feed the next event.
 * Others decide at once and consume the next event on the same machine, so one event can run
 * through several handlers. DONE reports success or failure according to the state it came from,
 * then clears the resolution context. A "denied_permanently" flag in the Callbacks'
 * SharedPreferences links the handlers: denial handling writes it, the permission check reads it,
 * and a grant clears it.
 */
package com.jalvoria.mobile.appyparking.ui.main.location

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import com.jalvoria.mobile.appyparking.LOCATION_PERMISSIONS
import com.jalvoria.mobile.appyparking.core.util.PermissionUtils
import com.jalvoria.mobile.appyparking.core.util.clear
import com.jalvoria.mobile.appyparking.core.util.location.LocationServicesUtils
import com.jalvoria.mobile.appyparking.ui.location.MissingLocationPermissionDialogFragment
import com.jalvoria.mobile.appyparking.ui.main.LocationStatusType
import timber.log.Timber
import vit.khudenko.android.fsm.StateMachine

class LocationAccessResolutionStateMachineListener(
    private val resolutionType: ResolutionType,
    private val stateMachine: StateMachine<Flow.Regular.Event, Flow.Regular.State>,
    private val callbacks: Callbacks,
    private val permissionUtils: PermissionUtils
) : StateMachine.Listener<Flow.Regular.State> {

    /**
     * DONE resets this to null. It must be non-null when DONE is reached from
     * CHECKING_LOCATION_SETTINGS, HANDLING_PERMISSION_DENIAL or
     * HANDLING_MISSING_PERMISSION_DIALOG_REJECTED, or checkNotNull throws.
     */
    var resolutionFlowContext: LocationAccessResolutionContext? = null

    /**
     * Runs for every state change; the when picks the work for the state just entered, and states
     * with no work fall through to no-ops.
     */
    override fun onStateChanged(oldState: Flow.Regular.State, newState: Flow.Regular.State) {
        Timber.i("onStateChanged: (Flow.Regular) $oldState -> $newState")

        when (newState) {
            // The request code is derived from the resolution type, so the permission result can
            // be routed back to this machine; the machine waits here until outside code consumes
            // PERMISSION_GRANTED or PERMISSION_DENIED.
            Flow.Regular.State.REQUESTING_SYSTEM_FOR_LOCATION_PERMISSION -> {
                val requestCode =
                    LocationAccessResolutionHelper.RequestCode.LocationPermissions.getRawRequestCode(
                        resolutionType
                    )
                callbacks.requestLocationPermissions(requestCode)
            }

            // Reached on the way to the missing-permission dialog after a system denial, or on the
            // way to DONE after returning from app settings without a permission.
            Flow.Regular.State.HANDLING_PERMISSION_DENIAL -> {
                val permanentlyDenied = permissionUtils.permissionsPermanentlyDenied(
                    callbacks.context as Activity,
                    LOCATION_PERMISSIONS
                )

                // Stored so that a later CHECKING_LOCATION_PERMISSION shows the missing-permission dialog instead
                // of asking the system again.
                callbacks.locationPermissionsSharedPrefs.edit {
                    putBoolean("denied_permanently", permanentlyDenied)
                }

                // track location permissions status
                callbacks.trackLocationPermissionEvent(
                    if (permanentlyDenied) LocationStatusType.ALWAYS_DENY else LocationStatusType.DENY
                )
            }

            Flow.Regular.State.HANDLING_MISSING_PERMISSION_DIALOG_REJECTED -> {
                // no-op
            }

            Flow.Regular.State.SHOWING_MISSING_PERMISSION_DIALOG -> {
                callbacks.showMissingLocationPermissionDialog(
                    resolutionType.mapToMissingLocationPermissionDialogType()
                )
            }

            // Opens this app's details page in system settings; outside code is expected to
            // consume HANDLE_USER_BACK_FROM_APP_SYSTEM_SETTINGS when the user returns.
            Flow.Regular.State.SHOWING_APP_SYSTEM_SETTINGS -> {
                val settingsIntent = Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:${callbacks.context.packageName}")
                ).apply {
                    addCategory(Intent.CATEGORY_DEFAULT)
                }
                val requestCode =
                    LocationAccessResolutionHelper.RequestCode.AppSystemSettings.getRawRequestCode(
                        resolutionType
                    )
                callbacks.startActivityForResult(settingsIntent, requestCode)
            }

            // Holding any one of LOCATION_PERMISSIONS counts as granted. Otherwise the stored flag
            // chooses between the dialog (true) and a fresh system request (false, also the
            // default when the flag was never written).
            Flow.Regular.State.CHECKING_LOCATION_PERMISSION -> {
                if (permissionUtils.hasAnyPermission(
                        callbacks.context,
                        LOCATION_PERMISSIONS
                    )
                ) {
                    stateMachine.consumeEvent(Flow.Regular.Event.CHECK_LOCATION_SETTINGS)
                } else if (callbacks.locationPermissionsSharedPrefs
                        .getBoolean("denied_permanently", false)
                ) {
                    stateMachine.consumeEvent(Flow.Regular.Event.SHOW_MISSING_PERMISSION_DIALOG)
                } else {
                    stateMachine.consumeEvent(Flow.Regular.Event.REQUEST_PERMISSION_FROM_SYSTEM)
                }
            }

            Flow.Regular.State.HANDLING_USER_BACK_FROM_APP_SYSTEM_SETTINGS -> {
                // Uses the same rule as CHECKING_LOCATION_PERMISSION: any single location permission counts as
                // granted.
                if (permissionUtils.hasAnyPermission(
                        callbacks.context,
                        LOCATION_PERMISSIONS
                    )
                ) {
                    stateMachine.consumeEvent(Flow.Regular.Event.PERMISSION_GRANTED)
                } else {
                    stateMachine.consumeEvent(Flow.Regular.Event.PERMISSION_DENIED)
                }
            }

            Flow.Regular.State.HANDLING_PERMISSION_GRANTED -> {
                // This wipes the whole preferences file, including "denied_permanently", so a
                // later CHECKING_LOCATION_PERMISSION no longer goes to the dialog.
                callbacks.locationPermissionsSharedPrefs.clear()
                // track location permissions status
                callbacks.trackLocationPermissionEvent(LocationStatusType.ALLOW)
            }

            Flow.Regular.State.CHECKING_LOCATION_SETTINGS -> {
                // The event is consumed before ALLOW is tracked, so the DONE handling
                // runs first.
                if (LocationServicesUtils.isLocationEnabled(callbacks.context)) {
                    stateMachine.consumeEvent(Flow.Regular.Event.HANDLE_LOCATION_SETTINGS_CHECK_DONE)
                    callbacks.trackLocationPermissionEvent(LocationStatusType.ALLOW)
                } else {
                    val requestCode =
                        LocationAccessResolutionHelper.RequestCode.LocationSettings.getRawRequestCode(
                            resolutionType
                        )
                    // Completion is left to Callbacks; the machine stays in
                    // CHECKING_LOCATION_SETTINGS until completeAction runs, and in this branch no
                    // ALLOW event is tracked.
                    callbacks.ensureLocationSettingsSatisfied(requestCode) {
                        stateMachine.consumeEvent(Flow.Regular.Event.HANDLE_LOCATION_SETTINGS_CHECK_DONE)
                    }
                }
            }

            // oldState tells the outcome: arriving from the settings check is success, arriving
            // from either denial state is failure. Any other previous state reports nothing.
            Flow.Regular.State.DONE -> {
                when (oldState) {
                    Flow.Regular.State.CHECKING_LOCATION_SETTINGS -> {
                        callbacks.handleSuccess(
                            checkNotNull(resolutionFlowContext)
                        )
                    }
                    Flow.Regular.State.HANDLING_PERMISSION_DENIAL,
                    Flow.Regular.State.HANDLING_MISSING_PERMISSION_DIALOG_REJECTED -> {
                        callbacks.handleFailure(
                            checkNotNull(resolutionFlowContext)
                        )
                    }
                    else -> { /* no-op */
                    }
                }
                // Cleared after reporting, so a new run that starts from DONE cannot report a
                // stale context.
                resolutionFlowContext = null
            }

            Flow.Regular.State.INITIAL -> {
                // no-op
            }

            else -> {
                // no-op
            }
        }
    }

    /**
     * Implemented by the hosting screen; the listener reaches the Activity, preferences,
     * navigation and result reporting only through this interface.
     */
    interface Callbacks {
        val context: AppCompatActivity

        val locationPermissionsSharedPrefs: SharedPreferences

        fun requestLocationPermissions(requestCode: Int)

        fun showMissingLocationPermissionDialog(type: MissingLocationPermissionDialogFragment.Type)

        fun startActivityForResult(intent: Intent, requestCode: Int)

        /**
         * The implementation must call completeAction once the settings check is finished, or the
         * flow never reaches DONE.
         */
        fun ensureLocationSettingsSatisfied(requestCode: Int, completeAction: () -> Unit)

        /**
         * Handles case when location access resolution flow is completed successfully.
         */
        fun handleSuccess(resolutionContext: LocationAccessResolutionContext)

        /**
         * Handles case when location access resolution flow is completed unsuccessfully.
         */
        fun handleFailure(resolutionContext: LocationAccessResolutionContext)

        /**
         * Tracking for location permission controlled status.
         */
        fun trackLocationPermissionEvent(statusType: LocationStatusType)
    }

    class Factory(
        private val permissionUtils: PermissionUtils,
        private val callbacks: Callbacks,
        private val savedInstanceState: Bundle?,
    ) {

        fun create(
            resolutionType: ResolutionType,
            stateMachine: StateMachine<Flow.Regular.Event, Flow.Regular.State>,
        ): LocationAccessResolutionStateMachineListener =
            LocationAccessResolutionStateMachineListener(
                resolutionType = resolutionType,
                stateMachine = stateMachine,
                callbacks = callbacks,
                permissionUtils = permissionUtils
            ).apply {
                // Restores the context saved by LocationAccessResolutionStateMachineInfo.saveState
                // under the same per-type key; it stays null with no Bundle or no matching entry.
                resolutionFlowContext =
                    savedInstanceState?.let {
                        val key = LocationAccessResolutionStateMachineInfo.buildResolutionFlowContextKey(
                            resolutionType
                        )
                        // The typed getParcelable overload exists only from API 33; older releases
                        // cast the untyped result, and a wrong type becomes null.
                        if (Build.VERSION.SDK_INT >= 33) {
                            it.getParcelable(key, LocationAccessResolutionContext::class.java)
                        } else {
                            it.getParcelable<Parcelable>(key) as? LocationAccessResolutionContext
                        }
                    }
            }
    }

}
