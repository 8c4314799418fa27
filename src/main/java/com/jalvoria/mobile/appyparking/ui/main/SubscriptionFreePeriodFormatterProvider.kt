/*
 * Provides the SubscriptionFreePeriodFormatter by asking the Koin default scope of the held
 * ComponentCallbacks on each invocation. The stored qualifier and optional parameters factory are
 * forwarded to that lookup as given.
 */
package com.jalvoria.mobile.appyparking.ui.main

import android.content.ComponentCallbacks
import com.jalvoria.mobile.appyparking.ui.billing.SubscriptionFreePeriodFormatter
import org.koin.android.ext.android.getDefaultScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class SubscriptionFreePeriodFormatterProvider(
    private val thisInject: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<SubscriptionFreePeriodFormatter> {
    override fun invoke(): SubscriptionFreePeriodFormatter = thisInject.getDefaultScope().get(SubscriptionFreePeriodFormatter::class, qualifier, parameters)
}
