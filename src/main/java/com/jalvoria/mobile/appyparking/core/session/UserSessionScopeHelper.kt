/*
 * Resolves ViewModels and other dependencies from the Koin scope of the active user session. Each
 * lookup reads activeUserSession at call time, fails if it is null, casts its state to Active and
 * delegates to that session's scope. The reified inline overloads only pass T::class to the KClass
 * versions. The userSessionScopedGet extensions first fetch this helper from the caller's Koin
 * scope and then resolve T through it.
 */
package com.jalvoria.mobile.appyparking.core.session

import android.os.Bundle

import androidx.lifecycle.ViewModel

import kotlin.reflect.KClass

import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.scope.emptyState
import org.koin.androidx.viewmodel.scope.getViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import android.content.ComponentCallbacks
import org.koin.android.ext.android.getDefaultScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition

class UserSessionScopeHelper(private val userSessionManager: UserSessionManager) {

    inline fun <reified T : ViewModel> getViewModel(
        qualifier: Qualifier? = null,
        noinline state: (() -> Bundle)? = null,
        noinline owner: () -> ViewModelOwner,
        noinline parameters: (() -> ParametersHolder)? = null
    ): T {
        return getViewModel(
            qualifier = qualifier,
            state = state,
            owner = owner,
            clazz = T::class,
            parameters = parameters
        )
    }

    fun <T : ViewModel> getViewModel(
        qualifier: Qualifier? = null,
        state: (() -> Bundle)? = null,
        owner: () -> ViewModelOwner,
        clazz: KClass<T>,
        parameters: (() -> ParametersHolder)? = null
    ): T {
        // Throws IllegalStateException when no session is active. The cast below throws
        // ClassCastException when the session is Inactive.
        val activeUserSession = checkNotNull(userSessionManager.activeUserSession)
        val sessionState = activeUserSession.state
        val koinScope = (sessionState as UserSession.State.Active).koinScope
        // A null state lambda is replaced by Koin's emptyState before delegating.
        return koinScope.getViewModel(
            qualifier = qualifier,
            state = state ?: emptyState(),
            owner = owner,
            clazz = clazz,
            parameters = parameters
        )
    }

    inline fun <reified T : Any> get(
        qualifier: Qualifier? = null,
        noinline parameters: (() -> ParametersHolder)? = null
    ): T {
        return get(
            clazz = T::class,
            qualifier = qualifier,
            parameters = parameters
        )
    }

    fun <T : Any> get(
        clazz: KClass<T>,
        qualifier: Qualifier? = null,
        parameters: (() -> ParametersHolder)? = null
    ): T {
        // Same checks as in getViewModel, so a missing or Inactive session makes this throw rather
        // than fall back to the root scope.
        val activeUserSession = checkNotNull(userSessionManager.activeUserSession)
        val state = activeUserSession.state
        val koinScope = (state as UserSession.State.Active).koinScope
        return koinScope.get(
            clazz = clazz,
            qualifier = qualifier,
            parameters = parameters
        )
    }
}

/**
 * Opts in to Koin's internal API, used below to reach the root scope.
 */
@OptIn(KoinInternalApi::class)
internal inline fun <reified T : Any> KoinComponent.userSessionScopedGet(
    qualifier: Qualifier? = null,
    noinline parameters: ParametersDefinition? = null
): T {
    // A KoinScopeComponent resolves the helper from its own scope, anything else from the root
    // scope. The caller's qualifier and parameters are kept for T, not for the helper.
    val userSessionScopeHelper: UserSessionScopeHelper =
        (if (this is KoinScopeComponent) scope else getKoin().scopeRegistry.rootScope)
            .get(qualifier = null, parameters = null)
    return userSessionScopeHelper.get(qualifier, parameters)
}

internal inline fun <reified T : Any> ComponentCallbacks.userSessionScopedGet(
    qualifier: Qualifier? = null,
    noinline parameters: ParametersDefinition? = null
): T {
    val userSessionScopeHelper: UserSessionScopeHelper =
        getDefaultScope().get(qualifier = null, parameters = null)
    return userSessionScopeHelper.get(qualifier, parameters)
}
