/*
 * Keeps one UserWallet as JSON under a single SharedPreferences key. Each read of item parses the
 * stored string again, and every write goes through setItem, so the update methods read, change
 * and write back that one entry. observeItem turns preference change callbacks for the key into a
 * stream of Optional values.
 */
package com.jalvoria.mobile.appyparking.core.payments

import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener

import androidx.core.content.edit

import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentAbility
import com.jalvoria.mobile.appyparking.domain.model.payment.UserWallet
import com.jalvoria.mobile.appyparking.domain.model.payment.updateFailedPaymentMethod
import com.jalvoria.mobile.appyparking.domain.model.payment.updatePaymentAbility
import com.google.gson.Gson

import io.reactivex.rxjava3.core.Observable

import java.util.Optional

class UserWalletStorage(
    private val prefs: SharedPreferences,
    private val gson: Gson
) {

    companion object {
        private const val KEY_ITEM = "user_wallet"
    }

    /**
     * Null when nothing is stored; otherwise a new object is parsed on each access.
     */
    val item: UserWallet?
        get() = prefs.getString(KEY_ITEM, null)?.let { gson.fromJson(it, UserWallet::class.java) }

    fun setItem(item: UserWallet?) {
        val jsonItem = item?.let { gson.toJson(it) }
        // A null wallet writes a null string, which the editor treats as removing the key.
        prefs.edit { putString(KEY_ITEM, jsonItem) }
    }

    fun updatePaymentAbility(paymentAbility: PaymentAbility) {
        // With no stored wallet the extension is skipped and null is written back.
        setItem(item?.updatePaymentAbility(paymentAbility))
    }

    fun updateFailedPaymentMethod(paymentMethodId: String, paymentMethodLastDigits: String) {
        setItem(item?.updateFailedPaymentMethod(paymentMethodId, paymentMethodLastDigits))
    }

    fun observeItem(): Observable<Optional<UserWallet>> {
        return Observable.create { emitter ->
            val preferencesChangeListener =
                OnSharedPreferenceChangeListener { _: SharedPreferences?, key: String? ->
                    when (key) {
                        // Other keys are ignored, and so is a null key, which matches no branch.
                        KEY_ITEM -> emitter.onNext(Optional.ofNullable(item))
                    }
                }
            // Set before registering, so disposing the subscription unregisters the listener.
            emitter.setCancellable { prefs.unregisterOnSharedPreferenceChangeListener(preferencesChangeListener) }
            prefs.registerOnSharedPreferenceChangeListener(preferencesChangeListener)
            // Gives subscribers the current value at once, even if the key never changes.
            emitter.onNext(Optional.ofNullable(item))
        }
    }
}
