package com.jalvoria.mobile.appyparking.core.modals

import android.content.SharedPreferences
import androidx.core.content.edit
import com.google.gson.Gson
import io.reactivex.rxjava3.core.Observable
import java.util.Optional

/**
 * Stores which warning modal should be presented and whether it should be shown on launch.
 *
 * - `onModalShown()` resets the state to [WarningModalType.NONE] without showing on launch.
 * - `onAppLaunched()` sets showOnLaunch, keeping the stored type if any.
 */
class WarningModalInfoStorage(
    private val prefs: SharedPreferences,
    private val gson: Gson
) {
    companion object {
        /**
         * This one key holds every modal type, not only the settle-balance ones. Renaming it loses
         * any saved state.
         */
        private const val KEY_ITEM = "settle_balance_modal"
    }

    fun getItem(): WarningModalInfo? {
        val json = prefs.getString(KEY_ITEM, null)
        return json?.let { gson.fromJson(it, WarningModalInfo::class.java) }
    }

    fun setItem(modal: WarningModalInfo?) {
        val json =
            if (modal != null) {
                gson.toJson(modal)
            } else {
                null
            }
        // A null json removes the key, so getItem then returns null.
        prefs.edit {
            putString(KEY_ITEM, json)
        }
    }

    fun onModalShown() {
        setItem(WarningModalInfo(WarningModalType.NONE, false))
    }

    fun onAppLaunched() {
        // With nothing stored, this saves NONE with showOnLaunch true.
        val current = getItem()
        setItem(
            if (current != null) {
                current.copy(showOnLaunch = true)
            } else {
                WarningModalInfo(WarningModalType.NONE, true)
            }
        )
    }

    fun observeItem(): Observable<Optional<WarningModalInfo>> {
        return Observable.create { emitter ->
            val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
                when (key) {
                    // Other keys in the same prefs are ignored. A null key, which prefs clearing
                    // can send, emits nothing.
                    KEY_ITEM -> emitter.onNext(Optional.ofNullable(getItem()))
                }
            }

            // Unregistering on dispose keeps the listener from outliving the subscription.
            emitter.setCancellable {
                prefs.unregisterOnSharedPreferenceChangeListener(listener)
            }

            prefs.registerOnSharedPreferenceChangeListener(listener)

            // Initial emit of the current value for subscribers.
            emitter.onNext(Optional.ofNullable(getItem()))
        }
    }
}
