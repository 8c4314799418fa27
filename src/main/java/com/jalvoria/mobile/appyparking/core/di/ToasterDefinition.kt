/*
 * Koin factory that builds a Toaster around the Android context registered with Koin, rather than
 * any activity; injection parameters are ignored.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.core.Toaster
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ToasterDefinition : (Scope, ParametersHolder) -> Toaster {
    override fun invoke(scope: Scope, params: ParametersHolder): Toaster = Toaster(scope.androidContext())
}
