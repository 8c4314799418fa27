/*
 * Factory function that, on each call, resolves a LocationEngine from the given component's Koin
 * default scope using the stored qualifier and parameters.
 */
package com.jalvoria.mobile.appyparking.ui.main

import android.content.ComponentCallbacks
import com.mapbox.android.core.location.LocationEngine
import org.koin.android.ext.android.getDefaultScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class LocationEngineProvider constructor(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> LocationEngine {

    /**
     * Nothing is cached here, so every call makes a new Koin lookup.
     */
    override fun invoke(): LocationEngine {
        return callbacks.getDefaultScope().get(qualifier, parameters)
    }
}
