/*
 * Supplies a ConfigurationRepository on demand by asking the Koin default scope of the held
 * ComponentCallbacks, using the stored qualifier and lazily built parameters.
 */
package com.jalvoria.mobile.appyparking.ui.main

import android.content.ComponentCallbacks
import com.jalvoria.mobile.appyparking.domain.repository.configurations.ConfigurationRepository
import org.koin.android.ext.android.getDefaultScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class ConfigurationRepositoryProvider(
    private val thisInject: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<ConfigurationRepository> {
    /**
     * A null qualifier or parameters factory is passed to Koin as is, so the default definition is
     * used.
     */
    override fun invoke(): ConfigurationRepository = thisInject.getDefaultScope().get(ConfigurationRepository::class, qualifier, parameters)
}
