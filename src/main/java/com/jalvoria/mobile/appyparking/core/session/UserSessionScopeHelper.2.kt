package com.jalvoria.mobile.appyparking.core.session

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getDefaultScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Resolves the UserSessionScopeHelper first, then asks it for T, so T comes from the user session
 * scope rather than the caller's scope.
 */
internal inline fun <reified T : Any> KoinComponent.userSessionScopedGet(
    qualifier: Qualifier? = null,
    noinline parameters: ParametersDefinition? = null
): T {
    // A KoinScopeComponent uses its own scope and any other component uses the root scope.
    // Qualifier and parameters apply only to T, not to the helper.
    val userSessionScopeHelper: UserSessionScopeHelper =
        (if (this is KoinScopeComponent) scope else koin.scopeRegistry.rootScope)
            .get(qualifier = null, parameters = null)
    return userSessionScopeHelper.get(qualifier, parameters)
}

internal inline fun <reified T : Any> ComponentCallbacks.userSessionScopedGet(
    qualifier: Qualifier? = null,
    noinline parameters: ParametersDefinition? = null
): T {
    // Android components resolve the helper from their default scope instead.
    val userSessionScopeHelper: UserSessionScopeHelper =
        getDefaultScope().get(qualifier = null, parameters = null)
    return userSessionScopeHelper.get(qualifier, parameters)
}
