/*
 * Resolves an AnalyticsService from the Koin default scope of the given ComponentCallbacks when
 * invoked, passing the stored qualifier and parameters through unchanged.
 */
package com.jalvoria.mobile.appyparking.ui.main

import android.content.ComponentCallbacks
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import org.koin.android.ext.android.getDefaultScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class AnalyticsServiceProvider(
    private val thisInject: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<AnalyticsService> {
    /**
     * Nothing is cached here, so each call asks the scope again and the Koin definition decides
     * whether the instance is shared.
     */
    override fun invoke(): AnalyticsService = thisInject.getDefaultScope().get(AnalyticsService::class, qualifier, parameters)
}
