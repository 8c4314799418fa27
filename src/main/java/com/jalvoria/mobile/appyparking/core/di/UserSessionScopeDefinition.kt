package com.jalvoria.mobile.appyparking.core.di

import org.koin.dsl.ScopeDSL

/**
 * The body of the user session scope: its view models with their two entity factories, and the
 * per-user storages. The scope UserSessionManager opens for a session gets fresh instances of all of
 * them, and closing it drops them.
 */
internal val userSessionScopeDefinition: ScopeDSL.() -> Unit = {
    ViewModelRegistrations(this)
    StorageScopeDefinition(this)
}
