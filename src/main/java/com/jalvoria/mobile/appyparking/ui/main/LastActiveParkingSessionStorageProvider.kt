/*
 * Returns the LastActiveParkingSessionStorage found in the Koin default scope of the held
 * ComponentCallbacks. The lookup runs on every invocation, and the stored qualifier and parameters
 * factory are forwarded unchanged.
 */
package com.jalvoria.mobile.appyparking.ui.main

import android.content.ComponentCallbacks
import com.jalvoria.mobile.appyparking.core.parkingsession.LastActiveParkingSessionStorage
import org.koin.android.ext.android.getDefaultScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class LastActiveParkingSessionStorageProvider(
    private val thisInject: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<LastActiveParkingSessionStorage> {
    override fun invoke(): LastActiveParkingSessionStorage = thisInject.getDefaultScope().get(LastActiveParkingSessionStorage::class, qualifier, parameters)
}
