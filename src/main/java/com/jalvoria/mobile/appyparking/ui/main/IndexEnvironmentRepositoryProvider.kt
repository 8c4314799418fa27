/*
 * Resolves an IndexEnvironmentRepository from the Koin default scope of the held
 * ComponentCallbacks each time it is invoked. The stored qualifier and parameters factory go
 * straight into the lookup.
 */
package com.jalvoria.mobile.appyparking.ui.main

import android.content.ComponentCallbacks
import com.jalvoria.mobile.appyparking.network.IndexEnvironmentRepository
import org.koin.android.ext.android.getDefaultScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class IndexEnvironmentRepositoryProvider(
    private val thisInject: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<IndexEnvironmentRepository> {
    override fun invoke(): IndexEnvironmentRepository = thisInject.getDefaultScope().get(IndexEnvironmentRepository::class, qualifier, parameters)
}
