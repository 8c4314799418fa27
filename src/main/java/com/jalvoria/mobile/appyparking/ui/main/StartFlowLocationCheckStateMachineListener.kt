/*
 * Reacts to each state that MainActivity's app-start state machine enters, carrying out that
 * state's side effect and often firing the next event to move the machine on. A permission check
 * leads either to the location-settings check or to a system request for START_FLOW_PERMISSIONS.
 * The denial and grant states record the outcome in shared preferences and report a
 * LocationStatusType to the view model. The machine is read from the activity on each call instead
 * of being stored.
 */
package com.jalvoria.mobile.appyparking.ui.main

import android.widget.Toast
import androidx.core.content.edit
import com.jalvoria.mobile.appyparking.LOCATION_PERMISSIONS
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.START_FLOW_PERMISSIONS
import com.jalvoria.mobile.appyparking.core.util.clear
import com.jalvoria.mobile.appyparking.core.util.location.LocationServicesUtils
import com.jalvoria.mobile.appyparking.ui.main.location.Flow
import timber.log.Timber
import vit.khudenko.android.fsm.StateMachine

class StartFlowLocationCheckStateMachineListener(
    private val activity: MainActivity
) : StateMachine.Listener<Flow.AppStart.State> {

    /**
     * A getter rather than a stored field, so it returns whatever machine the activity holds at
     * the moment of the call.
     */
    fun stateMachine(): StateMachine<Flow.AppStart.Event, Flow.AppStart.State> =
        activity.appStartFlowLocationCheckStateMachine

    override fun onStateChanged(oldState: Flow.AppStart.State, newState: Flow.AppStart.State) {
        Timber.d("onStateChanged: (Flow.AppStart) $oldState -> $newState")

        when (newState) {
            Flow.AppStart.State.INITIAL_PREFS -> {
                // Initial prefs need no work here, so the flow is finalised at once. The DONE
                // branch below only acts when the previous state was INITIAL_PREFS.
                stateMachine().consumeEvent(Flow.AppStart.Event.FINALISE_INIT)
            }

            Flow.AppStart.State.CHECKING_PERMISSIONS -> {
                when (activity.permissionUtils.hasPermissions(activity, START_FLOW_PERMISSIONS)) {
                    true -> {
                        // With START_FLOW_PERMISSIONS already granted, the machine moves on to the
                        // settings check, and then the activity handles the activity-recognition
                        // permission result.
                        stateMachine().consumeEvent(Flow.AppStart.Event.CHECK_LOCATION_SETTINGS)
                        activity.handleStartFlowActivityRecognitionPermissionResult()
                    }
                    false -> stateMachine().consumeEvent(Flow.AppStart.Event.REQUEST_PERMISSION_FROM_SYSTEM)
                }
            }

            Flow.AppStart.State.REQUESTING_SYSTEM_FOR_PERMISSIONS -> {
                // Asks the system for START_FLOW_PERMISSIONS with request code 1.
                activity.permissionUtils.requestPermissions(
                    activity,
                    1,
                    START_FLOW_PERMISSIONS
                )
            }

            Flow.AppStart.State.RESTARTED -> {
                // Checks only LOCATION_PERMISSIONS, not the full start-flow set, to decide whether
                // the map's location component is enabled, then finalises the restart.
                val hasPermissions = activity.permissionUtils.hasPermissions(activity, LOCATION_PERMISSIONS)
                activity.ensureLocationComponentEnabled(hasPermissions)
                stateMachine().consumeEvent(Flow.AppStart.Event.FINALISE_RESTART)
            }

            Flow.AppStart.State.DONE -> when (oldState) {
                // Only the INITIAL_PREFS to DONE path waits for the map and runs
                // MapReadyLocationCheck; reaching DONE from any other state does nothing.
                Flow.AppStart.State.INITIAL_PREFS -> activity.doWithMapboxMap(MapReadyLocationCheck(activity))
                else -> { /* ignore */ }
            }

            Flow.AppStart.State.CHECKING_LOCATION_SETTINGS -> {
                // When location is enabled, the machine advances and ALLOW is reported. Otherwise
                // the activity gets three completion handlers: one that feeds back into this
                // machine, one for the activity result, and one activity action.
                if (LocationServicesUtils.isLocationEnabled(activity)) {
                    stateMachine().consumeEvent(Flow.AppStart.Event.HANDLE_LOCATION_SETTINGS_CHECK_DONE)
                    activity.viewModel.locationPermission(LocationStatusType.ALLOW)
                } else {
                    activity.ensureLocationSettingsSatisfied(
                        StateMachineLocationCheckDoneAction(this@StartFlowLocationCheckStateMachineListener),
                        ActivityResultLocationCheckDoneListener(activity),
                        ActivityLocationCheckDoneAction(activity)

                    )
                }
            }

            Flow.AppStart.State.HANDLING_PERMISSION_DENIAL -> {
                activity.toaster.show(R.string.location_access_required, Toast.LENGTH_LONG)
                // Decides between ALWAYS_DENY and DENY below, and is stored under
                // "denied_permanently" for later reads.
                val permissionsDeniedPermanently =
                    activity.permissionUtils.permissionsPermanentlyDenied(activity, LOCATION_PERMISSIONS)

                activity.locationPermissionsSharedPrefs.edit {
                    putBoolean("denied_permanently", permissionsDeniedPermanently)
                }

                // With no permission, the location component is turned off and the camera falls
                // back to the default location.
                activity.ensureLocationComponentEnabled(false)
                activity.moveCameraToDefaultLocation()

                activity.viewModel.locationPermission(
                    when (permissionsDeniedPermanently) {
                        true -> LocationStatusType.ALWAYS_DENY
                        false -> LocationStatusType.DENY
                    }
                )
            }

            Flow.AppStart.State.HANDLING_PERMISSION_GRANTED -> {
                // Clear permissions denial info
                activity.locationPermissionsSharedPrefs.clear()

                // Granting always reports ALLOW, whatever was denied before.
                activity.viewModel.locationPermission(LocationStatusType.ALLOW)
            }

            else -> { /* ignore */ }
        }
    }
}
