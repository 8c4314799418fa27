/*
 * Koin definition that builds an androidx.security MasterKey for the application using the
 * AES256_GCM key scheme.
 */
package com.jalvoria.mobile.appyparking.core.di

import androidx.security.crypto.MasterKey
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MasterKeyDefinition : Function2<Scope, ParametersHolder, MasterKey> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): MasterKey {
        // The key material is held in the Android Keystore; build() creates the key there if it
        // does not yet exist.
        return MasterKey.Builder(scope.androidApplication())
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
    }
}
