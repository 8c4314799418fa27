/*
 * Lazily resolves a String from the Koin default scope of the given Android component, passing the
 * optional qualifier and parameter supplier on each invocation.
 */
package com.jalvoria.mobile.appyparking.ui.navigation

import android.content.ComponentCallbacks

import kotlin.jvm.functions.Function0

import org.koin.android.ext.android.getDefaultScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

private class NavigationStringProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<String?> {
    override fun invoke(): String? {
        return callbacks.getDefaultScope().get(String::class, qualifier, parameters)
    }
}
