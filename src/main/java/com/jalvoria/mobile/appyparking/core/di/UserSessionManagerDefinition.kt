/*
 * Wires the UserSessionManager from the application, a SessionTracker built on the spot,
 * CredentialStorage and a notification hub helper. The tracker keeps its state through
 * UserSessionTrackerStorage over the session-qualified SharedPreferences and takes its allowed
 * transitions from USER_SESSION_TRACKING_STATE_TRANSITIONS.
 */
package com.jalvoria.mobile.appyparking.core.di

import android.content.SharedPreferences
import com.jalvoria.mobile.appyparking.analytics.MetadataTokenParser
import com.jalvoria.mobile.appyparking.core.session.SessionTrackerLogger
import com.jalvoria.mobile.appyparking.core.session.UserSessionManager
import com.jalvoria.mobile.appyparking.core.session.UserSessionTrackerStorage
import com.jalvoria.mobile.appyparking.core.session.USER_SESSION_TRACKING_STATE_TRANSITIONS
import com.jalvoria.mobile.appyparking.core.util.CredentialStorage
import com.jalvoria.mobile.appyparking.services.AzureNotificationHubHelper
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import vit.khudenko.android.sessiontracker.ISessionStateTransitionsSupplier
import vit.khudenko.android.sessiontracker.SessionTracker

internal object UserSessionManagerDefinition : Function2<Scope, ParametersHolder, UserSessionManager> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): UserSessionManager {
        // The SessionTracker and AzureNotificationHubHelper are constructed inline, so each
        // invocation creates new ones instead of sharing a binding; only the session preferences,
        // CredentialStorage and MetadataTokenParser come from the scope. The tracker also gets an
        // empty set, STRICT_VERBOSE mode, a SessionTrackerLogger and the tag UserSessionTracker.
        return UserSessionManager(
            scope.androidApplication(),
            SessionTracker(
                scope.get<SharedPreferences>(named("session_shared_preferences"))
                    .let { UserSessionTrackerStorage(it) },
                ISessionStateTransitionsSupplier { USER_SESSION_TRACKING_STATE_TRANSITIONS },
                setOf(),
                SessionTracker.Mode.STRICT_VERBOSE,
                SessionTrackerLogger(),
                "UserSessionTracker"
            ),
            scope.get<CredentialStorage>(),
            AzureNotificationHubHelper(scope.get<MetadataTokenParser>())
        )
    }
}
