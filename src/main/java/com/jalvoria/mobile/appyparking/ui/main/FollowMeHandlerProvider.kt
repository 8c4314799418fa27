/*
 * Fetches the FollowMeHandler from the Koin default scope tied to the given ComponentCallbacks
 * each time it is invoked. The qualifier and parameter factory are forwarded without change.
 */
package com.jalvoria.mobile.appyparking.ui.main

import android.content.ComponentCallbacks
import com.jalvoria.mobile.appyparking.ui.main.followme.FollowMeHandler
import org.koin.android.ext.android.getDefaultScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class FollowMeHandlerProvider(
    private val thisInject: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<FollowMeHandler> {
    override fun invoke(): FollowMeHandler = thisInject.getDefaultScope().get(FollowMeHandler::class, qualifier, parameters)
}
