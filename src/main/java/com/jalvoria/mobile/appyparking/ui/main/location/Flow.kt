/*
 * Groups the state and event enums of two location-permission state machines, Regular and
 * AppStart, as nested classes. Only the constants live here, with no transitions between them.
 */
package com.jalvoria.mobile.appyparking.ui.main.location

/**
 * a class to keep the Finite State machine constructs for the different flows
 */
class Flow {
    /**
     * Regular has dialog and app-settings states that AppStart lacks, such as
     * SHOWING_MISSING_PERMISSION_DIALOG and HANDLING_USER_BACK_FROM_APP_SYSTEM_SETTINGS.
     */
    class Regular {
        enum class State {
            INITIAL,
            CHECKING_LOCATION_PERMISSION,
            SHOWING_MISSING_PERMISSION_DIALOG,
            HANDLING_PERMISSION_DENIAL,
            REQUESTING_SYSTEM_FOR_LOCATION_PERMISSION,
            SHOWING_APP_SYSTEM_SETTINGS,
            HANDLING_USER_BACK_FROM_APP_SYSTEM_SETTINGS,
            HANDLING_MISSING_PERMISSION_DIALOG_REJECTED,
            HANDLING_PERMISSION_GRANTED,
            CHECKING_LOCATION_SETTINGS,
            DONE,
        }

        enum class Event {
            START,
            CHECK_LOCATION_SETTINGS,
            SHOW_MISSING_PERMISSION_DIALOG,
            REQUEST_PERMISSION_FROM_SYSTEM,
            PERMISSION_DENIED,
            PERMISSION_GRANTED,
            MISSING_PERMISSION_DIALOG_ACCEPTED,
            MISSING_PERMISSION_DIALOG_REJECTED,
            HANDLE_LOCATION_SETTINGS_CHECK_DONE,
            HANDLE_USER_BACK_FROM_APP_SYSTEM_SETTINGS,
        }
    }

    /**
     * AppStart has no dialog or settings states, but adds INITIAL_PREFS and RESTARTED along with
     * the FINALISE_INIT and FINALISE_RESTART events.
     */
    class AppStart {
        enum class State {
            INITIAL,
            CHECKING_PERMISSIONS,
            REQUESTING_SYSTEM_FOR_PERMISSIONS,
            HANDLING_PERMISSION_DENIAL,
            HANDLING_PERMISSION_GRANTED,
            CHECKING_LOCATION_SETTINGS,
            DONE,
            /**
             * Because they are declared after DONE, INITIAL_PREFS and RESTARTED have higher
             * ordinals than DONE. Moving any entry changes ordinal() and compareTo results.
             */
            INITIAL_PREFS,
            RESTARTED,
        }

        enum class Event {
            START,
            CHECK_LOCATION_SETTINGS,
            REQUEST_PERMISSION_FROM_SYSTEM,
            PERMISSION_DENIED,
            PERMISSION_GRANTED,
            HANDLE_LOCATION_SETTINGS_CHECK_DONE,
            FINALISE_RESTART,
            FINALISE_INIT,
        }
    }
}
