/*
 * Keeps the app's user sessions in step with a session tracker. A login stores the user's tokens,
 * logs out whichever session is active and tracks the new one as active, and a logout falls back
 * to an anonymous session. The tracker reports initialization, starts, state changes and stops
 * through the listener registered in initialize. The handle methods mirror these events into the
 * userSessions list, opening a Koin scope for each session that becomes active, closing it when
 * the session leaves that state, and clearing stored credentials for sessions that end. initialize
 * must run once, first; every other public call except setupAzureNotification checks this and
 * throws otherwise, either directly or through getActiveUserSessionId or onUserLogin.
 */
package com.jalvoria.mobile.appyparking.core.session

import android.app.Application
import com.jalvoria.mobile.appyparking.core.util.CredentialStorage
import com.jalvoria.mobile.appyparking.core.util.ensureMainThread
import com.jalvoria.mobile.appyparking.core.util.ensureRunOnMainThread
import com.jalvoria.mobile.appyparking.services.AzureNotificationHubHelper
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.Optional
import kotlinx.coroutines.flow.MutableStateFlow
import org.koin.android.ext.android.getKoin
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import timber.log.Timber
import vit.khudenko.android.sessiontracker.SessionRecord
import vit.khudenko.android.sessiontracker.SessionTracker

class UserSessionManager(
    private val app: Application,
    private val userSessionTracker: SessionTracker<UserSessionTrackingEvent, UserSessionTrackingState>,
    private val credentialStorage: CredentialStorage,
    private val azureNotificationHubHelper: AzureNotificationHubHelper
) {

    /**
     * Set once by initialize and never reset, so a second initialize call throws.
     */
    private var initialized: Boolean = false

    /**
     * Local mirror of the tracked sessions, changed only by the tracker handlers below. Each
     * update assigns a whole new list rather than mutating the current one. onUserLogin keeps at
     * most one entry Active by logging out every active session before tracking a new one.
     */
    private val userSessions = MutableStateFlow(listOf<UserSession>())
    /**
     * Destructures a record into id and state and matches only ACTIVE. It is used to count and
     * split the records handed over when the tracker initializes.
     */
    private val activeStatePredicate: (SessionRecord<UserSessionTrackingState>) -> Boolean = { (_, state) ->
        state == UserSessionTrackingState.ACTIVE
    }
    /**
     * Carries the id of a user logged out with isForced set. A PublishSubject replays nothing, so
     * only subscribers present at that moment see the event.
     */
    private val userForceLogoutSubject = PublishSubject.create<String>()

    fun initialize() {
        ensureMainThread()

        if (initialized) {
            error("${javaClass} already initialized")
        }
        initialized = true

        // Routes each tracker event to the handler that mirrors it into userSessions.
        userSessionTracker.initialize(UserSessionTrackerListener { event ->
            when (event) {
                is UserSessionTrackerInitialized -> handleUserSessionTrackerInitialized(event)
                is UserSessionTrackingStarted -> handleUserSessionTrackingStarted(event)
                is UserSessionStateChanged -> handleUserSessionStateChanged(event)
                is UserSessionTrackingStopped -> handleUserSessionTrackingStopped(event)
                is AllUserSessionsTrackingStopped -> handleAllUserSessionsTrackingStopped(event)
            }
        })
    }

    fun getActiveUserSessionId(): Optional<String> {
        ensureMainThread()

        if (!initialized) {
            error("${javaClass} must be initialized first")
        }

        // Reads the tracker's own records, not userSessions, and takes the first ACTIVE one. The
        // result is empty when no record is active.
        return getActiveUserSessionRecord().map { it.sessionId }
    }

    // Same as getActiveUserSessionId(), but without the main thread requirement
    fun getActiveUserSessionIdBackground(): Optional<String> {
        if (!initialized) {
            error("${javaClass} must be initialized first")
        }

        return getActiveUserSessionRecord().map { it.sessionId }
    }

    fun hasActiveUserPremiumAccess(): Boolean {
        ensureMainThread()

        if (!initialized) {
            error("${javaClass} must be initialized first")
        }

        val activeUserId = with(getActiveUserSessionId()) {
            if (isPresent) {
                get()
            } else {
                null
            }
        }

        // The anonymous session counts as no user here: it is logged in with null permissions and
        // is rejected without a lookup. Example: an active user whose stored permissions contain
        // PREMIUM_FEATURE_PERMISSION gives true, and absent permissions give false.
        return if (activeUserId == null || activeUserId == "anonymous_user") {
            false
        } else {
            getIdentityPermissionsIfUserActive(activeUserId).let {
                if (it.isPresent) {
                    it.get().contains(PREMIUM_FEATURE_PERMISSION)
                } else {
                    false
                }
            }
        }
    }

    fun observeActiveUserPremiumAccess(): Observable<Boolean> {
        ensureMainThread()

        if (!initialized) {
            error("${javaClass} must be initialized first")
        }

        // The active id is read once, when this method is called. The returned stream keeps
        // following the permissions stored for that id even if another user logs in later.
        val activeUserId = with(getActiveUserSessionId()) {
            if (isPresent) {
                get()
            } else {
                null
            }
        }

        return if (activeUserId == null) {
            Observable.just(false)
        } else {
            // Each permission update becomes whether the list contains PREMIUM_FEATURE_PERMISSION;
            // an absent list becomes false.
            credentialStorage.observeIdentityPermissions(activeUserId).flatMap {
                if (it.isPresent) {
                    Observable.just(it.get().contains(PREMIUM_FEATURE_PERMISSION))
                } else {
                    Observable.just(false)
                }
            }
        }
    }

    fun observeActiveUserForceLogout(): Observable<Unit> {
        ensureMainThread()

        if (!initialized) {
            error("${javaClass} must be initialized first")
        }

        // As with the premium stream, the user is fixed at call time.
        val activeUserId = with(getActiveUserSessionId()) {
            if (isPresent) {
                get()
            } else {
                null
            }
        }

        return if (activeUserId == null) {
            // With no active user, a single Unit is emitted and the stream completes.
            Observable.just(Unit)
        } else {
            // Bridges the shared subject into a per-subscriber stream that forwards only logouts
            // of the captured user. Disposing the subscriber disposes the inner subscription
            // through setCancellable. The stream never completes on its own.
            Observable.create { emitter ->
                val subscription = userForceLogoutSubject.subscribe {
                    if (it == activeUserId) {
                        emitter.onNext(Unit)
                    }
                }

                emitter.setCancellable {
                    subscription.dispose()
                }
            }
        }
    }

    /**
     * The filter drops the id unless it names the active session, so a caller holding another
     * user's id gets empty rather than a token. A missing stored token also gives empty.
     */
    fun getAccessTokenIfUserActive(userId: String): Optional<String> = ensureRunOnMainThread {
        getActiveUserSessionId()
                .filter { it == userId }
                .flatMap { Optional.ofNullable(credentialStorage.getAccessToken(it)) }
    }

    /**
     * Returns the storage result when the user is active and false otherwise, so false covers both
     * an inactive user and a failed store.
     */
    fun setAccessTokenIfUserActive(userId: String, accessToken: String): Boolean = ensureRunOnMainThread {
        getActiveUserSessionId()
                .filter { it == userId }
                .map { credentialStorage.storeAccessToken(it, accessToken) }
                .orElse(false)
    }

    fun getRefreshTokenIfUserActive(userId: String): Optional<String> = ensureRunOnMainThread {
        getActiveUserSessionId()
                .filter { it == userId }
                .flatMap { Optional.ofNullable(credentialStorage.getRefreshToken(it)) }
    }

    fun getIdentityPermissionsIfUserActive(userId: String): Optional<List<String>> = ensureRunOnMainThread {
        getActiveUserSessionId()
                .filter { it == userId }
                .flatMap { Optional.ofNullable(credentialStorage.getIdentityPermissions(it)) }
    }

    /**
     * Same shape as setAccessTokenIfUserActive: false means either an inactive user or a failed
     * store.
     */
    fun setIdentityPermissionsIfUserActive(userId: String, permissions: List<String>): Boolean = ensureRunOnMainThread {
        getActiveUserSessionId()
                .filter { it == userId }
                .map { credentialStorage.storeIdentityPermissions(it, permissions) }
                .orElse(false)
    }

    fun onAnonymousUserLogin() {
        ensureMainThread()
        // Anonymous sessions use the fixed id "anonymous_user" with empty tokens and no
        // permissions. They go through the full login path, so any active session is logged out
        // first.
        onUserLogin("anonymous_user", "", "", null)
    }

    fun onUserLogin(userId: String, accessToken: String, refreshToken: String, permissions: List<String>?) {
        ensureMainThread()

        if (!initialized) {
            error("${javaClass} must be initialized first")
        }

        // Logs out every active session before the new one is tracked, keeping at most one active.
        // The tracker's resulting state change is handled by handleUserSessionStateChanged, which
        // closes that session's scope and clears its credentials.
        userSessions
                .value
                .filter { it.state is UserSession.State.Active }
                .forEach {
                    userSessionTracker.consumeEvent(it.id, UserSessionTrackingEvent.LOGOUT)
                }

        // Tokens are stored before the session is tracked, so once it is active its credentials
        // can already be read through the IfUserActive getters.
        credentialStorage.storeTokens(userId, accessToken, refreshToken, permissions)
        userSessionTracker.trackSession(userId, UserSessionTrackingState.ACTIVE)
        userSessionTracker.consumeEvent(userId, UserSessionTrackingEvent.LOGIN)

        // The notification helper is set up again after every login, including the anonymous one
        // done during logout.
        setupAzureNotification()
    }

    fun onUserLogout(userId: String, isForced: Boolean = false) {
        ensureMainThread()

        if (!initialized) {
            error("${javaClass} must be initialized first")
        }

        // Cleanup runs even when userId matches no active session.
        azureNotificationHubHelper.cleanUp()

        val session = userSessions
                .value
                .firstOrNull {
                    it.state is UserSession.State.Active && it.id == userId
                }

        // Only an active session with this id is logged out; otherwise nothing more happens. The
        // anonymous session becomes active before a forced logout is published, so force-logout
        // subscribers already see the anonymous session as active.
        if (session != null) {
            userSessionTracker.consumeEvent(session.id, UserSessionTrackingEvent.LOGOUT)
            onAnonymousUserLogin()

            if (isForced) {
                userForceLogoutSubject.onNext(session.id)
            }
        }
    }

    fun setupAzureNotification() {
        azureNotificationHubHelper.setup(app, this)
    }

    /**
     * Reads the local userSessions list, unlike getActiveUserSessionId, which asks the tracker.
     */
    internal val activeUserSession: UserSession? get() {
        ensureMainThread()

        if (!initialized) {
            error("${javaClass} must be initialized first")
        }

        return userSessions
                .value
                .filter { it.state is UserSession.State.Active }
                .firstOrNull()
    }

    private fun getActiveUserSessionRecord(): Optional<SessionRecord<UserSessionTrackingState>> {
        return Optional.ofNullable(
                userSessionTracker.getSessionRecords().find {
                    it.state == UserSessionTrackingState.ACTIVE
                }
        )
    }

    private fun handleUserSessionStateChanged(event: UserSessionStateChanged) {
        // Replaces the entry by removing it and appending a copy, so the changed session moves to
        // the end of the list. Example: [A Active, B Inactive] with A going INACTIVE becomes [B
        // Inactive, A Inactive]. An id not in the list is ignored, and a change to the state a
        // session already has throws.
        val (id, state) = event.sessionRecord
        userSessions
                .value
                .firstOrNull { it.id == id }
                ?.let {
                    val sessions = userSessions
                            .value
                            .filter { item -> item.id != it.id }

                    val sessionState = when (state) {
                        UserSessionTrackingState.ACTIVE -> {
                            when (it.state) {
                                is UserSession.State.Inactive -> {
                                    // Each activation creates a fresh scope keyed by the session
                                    // id.
                                    UserSession.State.Active(createKoinScope(it.id))
                                }
                                is UserSession.State.Active -> {
                                    error("unexpected change Active -> Active")
                                }
                            }
                        }
                        UserSessionTrackingState.INACTIVE -> {
                            when (it.state) {
                                is UserSession.State.Active -> {
                                    // Deactivation both closes the scope and clears stored
                                    // credentials, so a later reactivation starts without tokens.
                                    closeKoinScope(it.id, (it.state as UserSession.State.Active).koinScope)
                                    credentialStorage.clear(it.id)
                                    UserSession.State.Inactive
                                }
                                is UserSession.State.Inactive -> {
                                    error("unexpected change Inactive -> Inactive")
                                }
                            }
                        }
                    }

                    userSessions.value = sessions + it.copy(state = sessionState)
                }
    }

    private fun handleUserSessionTrackingStopped(event: UserSessionTrackingStopped) {
        val (id, _) = event.sessionRecord

        userSessions
                .value
                .firstOrNull { it.id == id }
                ?.let {
                    when (it.state) {
                        is UserSession.State.Active -> {
                            closeKoinScope(it.id, (it.state as UserSession.State.Active).koinScope)
                        }
                        is UserSession.State.Inactive -> {
                            // no koin scope to close
                        }
                    }

                    // Credentials are cleared whatever the state, so an untracked inactive session
                    // also loses its stored tokens.
                    credentialStorage.clear(it.id)
                    userSessions.value = userSessions
                            .value
                            .filter { item -> item.id != it.id }
                }
    }

    private fun handleAllUserSessionsTrackingStopped(event: AllUserSessionsTrackingStopped) {
        // Ids are collected first, so credentials are cleared and the list is filtered in one
        // assignment after every scope is closed. Records with no matching entry are skipped.
        val affectedSessionIds = mutableListOf<String>()
        event.sessionRecords.forEach { (id, _) ->
            userSessions
                    .value
                    .firstOrNull { it.id == id }
                    ?.let {
                        when (it.state) {
                            is UserSession.State.Active -> {
                                closeKoinScope(it.id, (it.state as UserSession.State.Active).koinScope)
                            }
                            is UserSession.State.Inactive -> {
                                // no koin scope to close
                            }
                        }

                        affectedSessionIds.add(it.id)
                    }
        }
        if (affectedSessionIds.isNotEmpty()) {
            affectedSessionIds.forEach {
                credentialStorage.clear(it)
            }
            userSessions.value = userSessions
                    .value
                    .filter { item -> !affectedSessionIds.contains(item.id) }
        }
    }

    private fun handleUserSessionTrackingStarted(event: UserSessionTrackingStarted) {
        val (id, state) = event.sessionRecord
        val sessionState = when (state) {
            UserSessionTrackingState.ACTIVE -> {
                UserSession.State.Active(createKoinScope(id))
            }
            UserSessionTrackingState.INACTIVE -> {
                UserSession.State.Inactive
            }
        }
        // Appends the new session at the end; a session tracked as active gets its scope
        // immediately.
        userSessions.value = userSessions.value + UserSession(id, sessionState)
    }

    //  At most one active user session is kept:
    //  if several active session records are present, all but the first are untracked.
    private fun handleUserSessionTrackerInitialized(event: UserSessionTrackerInitialized) {
        val initialRecords = event.sessionRecords
        // Example: records [A ACTIVE, B INACTIVE, C ACTIVE] untrack C and clear its credentials,
        // leaving [A ACTIVE, B INACTIVE]. The kept active record is always placed first in the
        // result.
        val preparedRecords = if (initialRecords.count(activeStatePredicate) > 1) {
            val activeRecords = initialRecords.filter(activeStatePredicate)
            activeRecords.drop(1).forEach { (sessionId) ->
                Timber.e("Redundant active session with ID = '%s' detected, untracking..", sessionId)
                event.sessionTracker.untrackSession(sessionId)
                credentialStorage.clear(sessionId)
            }

            activeRecords.take(1) + initialRecords.filterNot(activeStatePredicate)
        } else {
            initialRecords
        }

        val sessions = preparedRecords.map { (id, state) ->
            val sessionState = when (state) {
                UserSessionTrackingState.ACTIVE -> {
                    UserSession.State.Active(createKoinScope(id))
                }
                UserSessionTrackingState.INACTIVE -> {
                    UserSession.State.Inactive
                }
            }
            UserSession(id, sessionState)
        }
        // With no records, the list is left as it was.
        if (sessions.isNotEmpty()) {
            userSessions.value = sessions
        }
    }

    /**
     * The scope id equals the session id, so each session maps to one scope under the shared
     * user-session qualifier.
     */
    private fun createKoinScope(sessionId: String): Scope {
        return app.getKoin().createScope(
                scopeId = sessionId,
                qualifier = named("scope_id_user_session")
        )
    }

    private fun closeKoinScope(sessionId: String, koinScope: Scope) {
        // Closing a scope that is already closed throws rather than being skipped.
        if (koinScope.closed)
            throw IllegalStateException("koin scope (session ID: '$sessionId') must be open before closing")
        koinScope.close()
    }

    companion object {
        /**
         * The permission string looked for in a user's identity permissions to decide premium
         * access.
         */
        const val PREMIUM_FEATURE_PERMISSION = "appv2:features:all"
    }

}
