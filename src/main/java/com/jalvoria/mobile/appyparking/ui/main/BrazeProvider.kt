/*
 * Looks up the Braze instance in the Koin default scope of the held ComponentCallbacks on each
 * invocation, forwarding the stored qualifier and parameter factory as given.
 */
package com.jalvoria.mobile.appyparking.ui.main

import android.content.ComponentCallbacks
import com.braze.Braze
import org.koin.android.ext.android.getDefaultScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class BrazeProvider(
    private val thisInject: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<Braze> {
    override fun invoke(): Braze = thisInject.getDefaultScope().get(Braze::class, qualifier, parameters)
}
