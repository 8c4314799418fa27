/*
 * Provides the SharedPreferences store for purchase items. It first tries an
 * EncryptedSharedPreferences file keyed by a MasterKey taken from the scope. If creating that
 * store throws, it returns an ordinary private preferences file under a second name.
 */
package com.jalvoria.mobile.appyparking.core.di

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PurchaseItemsStorageDefinition :
    Function2<Scope, ParametersHolder, SharedPreferences> {

    // Falls back to plain preferences when the encrypted store can't be created
    override fun invoke(scope: Scope, parameters: ParametersHolder): SharedPreferences =
        try {
            // Key names are encrypted with AES256_SIV, which is deterministic, so the same key
            // maps to the same entry. Values use AES256_GCM. Because the MasterKey lookup sits
            // inside the try, a missing MasterKey also leads to the fallback.
            EncryptedSharedPreferences.create(
                scope.androidContext(),
                "purchase_items_storage_shared_preferences",
                scope.get<MasterKey>(),
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
            )
        } catch (e: Exception) {
            // The fallback file has its own name and stores data unencrypted. Entries written to
            // the encrypted file are not visible through it, and the reverse holds too.
            scope.androidContext().getSharedPreferences(
                "purchase_items_storage_default_shared_preferences",
                Context.MODE_PRIVATE,
            )
        }
}
