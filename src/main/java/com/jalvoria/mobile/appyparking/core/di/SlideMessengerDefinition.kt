/*
 * Koin factory that wraps a BaseActivity in a new SlideMessenger; the activity comes from the
 * injection parameters, so callers must pass it when resolving.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.core.ui.BaseActivity
import com.jalvoria.mobile.appyparking.core.util.slideMessenger.SlideMessenger
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SlideMessengerDefinition : (Scope, ParametersHolder) -> SlideMessenger {
    override fun invoke(scope: Scope, params: ParametersHolder): SlideMessenger = SlideMessenger(params.get<BaseActivity>())
}
