/*
 * Routes Android callbacks for location access into one state machine per ResolutionType, so
 * several location-dependent features can each run their own resolution flow. All machines are
 * built up front from the factory. ensureLocationAccess starts a flow only when that type's
 * machine is idle. The handle methods then turn activity results, permission results, dialog
 * answers and an unknown-location signal into Flow.Regular events. RequestCode gives each
 * ResolutionType three distinct raw request codes, so one incoming code tells both the kind of
 * callback and the flow it belongs to.
 */
package com.jalvoria.mobile.appyparking.ui.main.location

import android.os.Bundle
import com.jalvoria.mobile.appyparking.ui.location.MissingLocationPermissionDialogFragment
import com.jalvoria.mobile.appyparking.ui.main.location.Flow.Regular.Event.HANDLE_LOCATION_SETTINGS_CHECK_DONE
import com.jalvoria.mobile.appyparking.ui.main.location.Flow.Regular.Event.HANDLE_USER_BACK_FROM_APP_SYSTEM_SETTINGS
import com.jalvoria.mobile.appyparking.ui.main.location.ResolutionType.FOLLOW_ME
import com.jalvoria.mobile.appyparking.ui.main.location.ResolutionType.MOVE_TO_CURRENT_LOCATION
import com.jalvoria.mobile.appyparking.ui.main.location.ResolutionType.NAVIGATE_TO_PARKING
import com.jalvoria.mobile.appyparking.ui.main.location.ResolutionType.NAVIGATE_TO_PARKING_WITH_ENTITY
import com.jalvoria.mobile.appyparking.ui.main.location.ResolutionType.PRODUCT_TOUR
import com.jalvoria.mobile.appyparking.ui.main.location.ResolutionType.SEARCH_FOR_CURRENT_LOCATION
import java.util.EnumMap
import java.util.Optional
import vit.khudenko.android.fsm.StateMachine

// Keeps one location access resolution state machine per ResolutionType.
class LocationAccessResolutionHelper(
    stateMachineInfoFactory: LocationAccessResolutionStateMachineInfo.Factory
) {

    /**
     * Filled for every ResolutionType constant in init, so lookups through getStateMachineInfo
     * find an entry for any type.
     */
    private val stateMachineInfoMap: EnumMap<ResolutionType, LocationAccessResolutionStateMachineInfo> =
        EnumMap(ResolutionType::class.java)

    /**
     * Creates one info object for each constant of ResolutionType, in enum order, before any other
     * method can run.
     */
    init {
        for (resolutionType in ResolutionType.values()) {
            stateMachineInfoMap[resolutionType] = stateMachineInfoFactory.create(resolutionType)
        }
    }

    /**
     * Every info object writes into the same outState Bundle, one after another in enum order.
     */
    fun saveState(outState: Bundle) {
        for (stateMachineInfo in stateMachineInfoMap.values) {
            stateMachineInfo.saveState(outState)
        }
    }

    /**
     * Does nothing while this type's flow is mid-resolution, so a repeated request does not
     * restart or disturb a running flow.
     */
    fun ensureLocationAccess(resolutionContext: LocationAccessResolutionContext) {
        if (!isNotResolvingLocationAccess(resolutionContext.type)) {
            return
        }

        val stateMachineInfo = getStateMachineInfo(resolutionContext.type)
        // Set before START so that listener code triggered by the START transition can already
        // read the new context.
        stateMachineInfo.stateMachineListener.resolutionFlowContext = resolutionContext
        // check throws IllegalStateException if the machine does not accept START from its current
        // INITIAL or DONE state.
        check(
            stateMachineInfo.stateMachine.consumeEvent(
                Flow.Regular.Event.START
            )
        )
    }

    /**
     * True only if every given type's machine is in DONE or INITIAL; with no arguments, all over
     * the empty list returns true.
     */
    fun isNotResolvingLocationAccess(vararg resolutionTypes: ResolutionType): Boolean =
        resolutionTypes.map { getStateMachine(it).currentState }
            .all { it == Flow.Regular.State.DONE || it == Flow.Regular.State.INITIAL }

    /**
     * Affects only the MOVE_TO_CURRENT_LOCATION flow and reuses the settings-check-done event; the
     * Boolean result of consumeEvent is ignored here and in the other handlers.
     */
    fun handleLocationUnknown() {
        getStateMachine(MOVE_TO_CURRENT_LOCATION)
            .consumeEvent(HANDLE_LOCATION_SETTINGS_CHECK_DONE)
    }

    /**
     * The settings codes (211–216) and app system settings codes (221–226) do not overlap, so at
     * most one of the two lookups matches; any other code, such as a permission code, yields empty
     * Optionals and is ignored.
     */
    fun handleOnActivityResult(requestCode: Int) {
        RequestCode.LocationSettings.findByRawRequestCode(requestCode)
            .map { getStateMachine(it.resolutionType) }
            .ifPresent { stateMachine ->
                stateMachine.consumeEvent(HANDLE_LOCATION_SETTINGS_CHECK_DONE)
            }

        // For example, code 223 finds the NAVIGATE_TO_PARKING_WITH_ENTITY machine and tells it the
        // user returned from the app's system settings.
        RequestCode.AppSystemSettings.findByRawRequestCode(requestCode)
            .map { getStateMachine(it.resolutionType) }
            .ifPresent { stateMachine ->
                stateMachine.consumeEvent(HANDLE_USER_BACK_FROM_APP_SYSTEM_SETTINGS)
            }
    }

    /**
     * For example, code 202 with granted false sends PERMISSION_DENIED to the NAVIGATE_TO_PARKING
     * machine; codes outside 201–206 are ignored.
     */
    fun handlePermissionsResult(
        requestCode: Int,
        granted: Boolean
    ) {
        RequestCode.LocationPermissions.findByRawRequestCode(requestCode)
            .map { getStateMachine(it.resolutionType) }
            .ifPresent { stateMachine ->
                stateMachine.consumeEvent(
                    if (granted) {
                        Flow.Regular.Event.PERMISSION_GRANTED
                    } else {
                        Flow.Regular.Event.PERMISSION_DENIED
                    }
                )
            }
    }

    fun handleMissingLocationPermissionDialogResult(
        dialogType: MissingLocationPermissionDialogFragment.Type,
        accepted: Boolean
    ) {
        // The dialog type picks the flow through ResolutionType.findBy, and run passes that result
        // straight to getStateMachine.
        ResolutionType.findBy(dialogType)
            .run(this::getStateMachine)
            .consumeEvent(
                if (accepted) {
                    Flow.Regular.Event.MISSING_PERMISSION_DIALOG_ACCEPTED
                } else {
                    Flow.Regular.Event.MISSING_PERMISSION_DIALOG_REJECTED
                }
            )
    }

    /**
     * checkNotNull throws IllegalStateException on a missing entry.
     */
    private fun getStateMachineInfo(resolutionType: ResolutionType): LocationAccessResolutionStateMachineInfo =
        checkNotNull(stateMachineInfoMap[resolutionType])

    private fun getStateMachine(resolutionType: ResolutionType): StateMachine<Flow.Regular.Event, Flow.Regular.State> {
        return getStateMachineInfo(resolutionType).stateMachine
    }

    /**
     * The private constructor limits instances to the three nested subclasses. Each subclass holds
     * a fixed table pairing a ResolutionType with a raw code. getRawRequestCode maps type to code,
     * while findByRawRequestCode maps code back to an entry.
     */
    sealed class RequestCode private constructor(
        val resolutionType: ResolutionType,
        val rawRequestCode: Int
    ) {

        companion object {

            /**
             * Codes form blocks by tens digit: 20x for permissions, 21x for settings checks and
             * 22x for app system settings. Within each block the units digit follows the same
             * order of types, so every raw code is unique across the three tables.
             */
            private const val REQUEST_CODE_LOCATION_PERMISSIONS_MOVE_TO_CURRENT_LOCATION = 201
            private const val REQUEST_CODE_LOCATION_PERMISSIONS_NAVIGATE_TO_PARKING = 202
            private const val REQUEST_CODE_LOCATION_PERMISSIONS_NAVIGATE_TO_PARKING_WITH_ENTITY = 203
            private const val REQUEST_CODE_LOCATION_PERMISSIONS_PRODUCT_TOUR_FIND_PARKING_NEAR_ME = 204
            private const val REQUEST_CODE_LOCATION_PERMISSIONS_SEARCH_FOR_CURRENT_LOCATION = 205
            private const val REQUEST_CODE_LOCATION_PERMISSIONS_FOLLOW_ME = 206

            private const val REQUEST_CODE_CHECK_LOCATION_SETTINGS_MOVE_TO_CURRENT_LOCATION = 211
            private const val REQUEST_CODE_CHECK_LOCATION_SETTINGS_NAVIGATE_TO_PARKING = 212
            private const val REQUEST_CODE_CHECK_LOCATION_SETTINGS_NAVIGATE_TO_PARKING_WITH_ENTITY = 213
            private const val REQUEST_CODE_CHECK_LOCATION_SETTINGS_PRODUCT_TOUR_FIND_PARKING_NEAR_ME = 214
            private const val REQUEST_CODE_CHECK_LOCATION_SETTINGS_SEARCH_FOR_CURRENT_LOCATION = 215
            private const val REQUEST_CODE_CHECK_LOCATION_SETTINGS_FOLLOW_ME = 216

            private const val REQUEST_CODE_APP_SYSTEM_SETTINGS_MOVE_TO_CURRENT_LOCATION = 221
            private const val REQUEST_CODE_APP_SYSTEM_SETTINGS_NAVIGATE_TO_PARKING = 222
            private const val REQUEST_CODE_APP_SYSTEM_SETTINGS_NAVIGATE_TO_PARKING_WITH_ENTITY = 223
            private const val REQUEST_CODE_APP_SYSTEM_SETTINGS_PRODUCT_TOUR_FIND_PARKING_NEAR_ME = 224
            private const val REQUEST_CODE_APP_SYSTEM_SETTINGS_SEARCH_FOR_CURRENT_LOCATION = 225
            private const val REQUEST_CODE_APP_SYSTEM_SETTINGS_FOLLOW_ME = 226
        }

        class LocationSettings(resolutionType: ResolutionType, rawRequestCode: Int) :
            RequestCode(resolutionType, rawRequestCode) {

            companion object {

                /**
                 * Order matters only for lookups with first and firstOrNull; since codes and types
                 * are unique within the table, each lookup matches at most one entry.
                 */
                private val ITEMS: List<LocationSettings> = listOf(
                    LocationSettings(MOVE_TO_CURRENT_LOCATION, REQUEST_CODE_CHECK_LOCATION_SETTINGS_MOVE_TO_CURRENT_LOCATION),
                    LocationSettings(NAVIGATE_TO_PARKING, REQUEST_CODE_CHECK_LOCATION_SETTINGS_NAVIGATE_TO_PARKING),
                    LocationSettings(NAVIGATE_TO_PARKING_WITH_ENTITY, REQUEST_CODE_CHECK_LOCATION_SETTINGS_NAVIGATE_TO_PARKING_WITH_ENTITY),
                    LocationSettings(PRODUCT_TOUR, REQUEST_CODE_CHECK_LOCATION_SETTINGS_PRODUCT_TOUR_FIND_PARKING_NEAR_ME),
                    LocationSettings(SEARCH_FOR_CURRENT_LOCATION, REQUEST_CODE_CHECK_LOCATION_SETTINGS_SEARCH_FOR_CURRENT_LOCATION),
                    LocationSettings(FOLLOW_ME, REQUEST_CODE_CHECK_LOCATION_SETTINGS_FOLLOW_ME)
                )

                /**
                 * For example, FOLLOW_ME gives 216. first throws NoSuchElementException for a type
                 * with no entry in ITEMS.
                 */
                fun getRawRequestCode(resolutionType: ResolutionType): Int =
                    ITEMS.first { it.resolutionType == resolutionType }
                        .rawRequestCode

                /**
                 * For example, 212 gives the NAVIGATE_TO_PARKING entry, while 202 gives an empty
                 * Optional because that code belongs to LocationPermissions.
                 */
                fun findByRawRequestCode(rawRequestCode: Int): Optional<LocationSettings> =
                    ITEMS.firstOrNull { it.rawRequestCode == rawRequestCode }
                        .let { Optional.ofNullable(it) }
            }
        }

        class LocationPermissions(resolutionType: ResolutionType, rawRequestCode: Int) :
            RequestCode(resolutionType, rawRequestCode) {

            companion object {

                private val ITEMS: List<LocationPermissions> = listOf(
                    LocationPermissions(MOVE_TO_CURRENT_LOCATION, REQUEST_CODE_LOCATION_PERMISSIONS_MOVE_TO_CURRENT_LOCATION),
                    LocationPermissions(NAVIGATE_TO_PARKING, REQUEST_CODE_LOCATION_PERMISSIONS_NAVIGATE_TO_PARKING),
                    LocationPermissions(NAVIGATE_TO_PARKING_WITH_ENTITY, REQUEST_CODE_LOCATION_PERMISSIONS_NAVIGATE_TO_PARKING_WITH_ENTITY),
                    LocationPermissions(PRODUCT_TOUR, REQUEST_CODE_LOCATION_PERMISSIONS_PRODUCT_TOUR_FIND_PARKING_NEAR_ME),
                    LocationPermissions(SEARCH_FOR_CURRENT_LOCATION, REQUEST_CODE_LOCATION_PERMISSIONS_SEARCH_FOR_CURRENT_LOCATION),
                    LocationPermissions(FOLLOW_ME, REQUEST_CODE_LOCATION_PERMISSIONS_FOLLOW_ME)
                )

                /**
                 * For example, PRODUCT_TOUR gives 204; a type absent from ITEMS makes first throw
                 * NoSuchElementException.
                 */
                fun getRawRequestCode(type: ResolutionType): Int =
                    ITEMS.first { it.resolutionType == type }
                        .rawRequestCode

                /**
                 * Returns an empty Optional for any code outside 201–206, which
                 * handlePermissionsResult then ignores.
                 */
                fun findByRawRequestCode(rawRequestCode: Int): Optional<LocationPermissions> =
                    ITEMS.firstOrNull { it.rawRequestCode == rawRequestCode }
                        .let { Optional.ofNullable(it) }
            }
        }

        class AppSystemSettings(resolutionType: ResolutionType, rawRequestCode: Int) :
            RequestCode(resolutionType, rawRequestCode) {

            companion object {

                private val ITEMS: List<AppSystemSettings> = listOf(
                    AppSystemSettings(MOVE_TO_CURRENT_LOCATION, REQUEST_CODE_APP_SYSTEM_SETTINGS_MOVE_TO_CURRENT_LOCATION),
                    AppSystemSettings(NAVIGATE_TO_PARKING, REQUEST_CODE_APP_SYSTEM_SETTINGS_NAVIGATE_TO_PARKING),
                    AppSystemSettings(NAVIGATE_TO_PARKING_WITH_ENTITY, REQUEST_CODE_APP_SYSTEM_SETTINGS_NAVIGATE_TO_PARKING_WITH_ENTITY),
                    AppSystemSettings(PRODUCT_TOUR, REQUEST_CODE_APP_SYSTEM_SETTINGS_PRODUCT_TOUR_FIND_PARKING_NEAR_ME),
                    AppSystemSettings(SEARCH_FOR_CURRENT_LOCATION, REQUEST_CODE_APP_SYSTEM_SETTINGS_SEARCH_FOR_CURRENT_LOCATION),
                    AppSystemSettings(FOLLOW_ME, REQUEST_CODE_APP_SYSTEM_SETTINGS_FOLLOW_ME)
                )

                /**
                 * For example, SEARCH_FOR_CURRENT_LOCATION gives 225; a type absent from ITEMS
                 * makes first throw NoSuchElementException.
                 */
                fun getRawRequestCode(type: ResolutionType): Int =
                    ITEMS.first { it.resolutionType == type }
                        .rawRequestCode

                /**
                 * Returns an empty Optional for any code outside 221–226, so
                 * handleOnActivityResult skips the back-from-settings event.
                 */
                fun findByRawRequestCode(rawRequestCode: Int): Optional<AppSystemSettings> =
                    ITEMS.firstOrNull { it.rawRequestCode == rawRequestCode }
                        .let { Optional.ofNullable(it) }
            }
        }
    }
}
