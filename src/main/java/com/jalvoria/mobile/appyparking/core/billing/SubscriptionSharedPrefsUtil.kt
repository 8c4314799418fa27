/*
 * Reads and writes two boolean flags in SharedPreferences through extension functions that need
 * this object in scope, for example via with(SubscriptionSharedPrefsUtil). Both getters return
 * false when a flag was never set, and the setters use the androidx edit block, which applies the
 * change asynchronously.
 */
package com.jalvoria.mobile.appyparking.core.billing

import android.content.SharedPreferences
import androidx.core.content.edit

object SubscriptionSharedPrefsUtil {

    private const val KEY_IS_SUBSCRIPTION_PURCHASED = "is_subscribed"
    private const val KEY_HAS_PREMIUM_ACCESS = "has_premium_access"

    fun SharedPreferences.isSubscriptionPurchased(): Boolean {
        return getBoolean(KEY_IS_SUBSCRIPTION_PURCHASED, false)
    }

    fun SharedPreferences.setSubscriptionPurchased(isSubscribed: Boolean) {
        edit {
            putBoolean(KEY_IS_SUBSCRIPTION_PURCHASED, isSubscribed)
        }
    }

    fun SharedPreferences.hasPremiumAccess(): Boolean {
        return getBoolean(KEY_HAS_PREMIUM_ACCESS, false)
    }

    fun SharedPreferences.setPremiumAccess(isSubscribed: Boolean) {
        edit {
            putBoolean(KEY_HAS_PREMIUM_ACCESS, isSubscribed)
        }
    }
}
