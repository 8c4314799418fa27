/*
 * Stores the paywall feature config as one string in SharedPreferences under KEY_FEATURES. The
 * Mapper turns that string into a PaywallFeatureConfig and back, and reads fall back to the
 * injected default when nothing usable is stored.
 */
package com.jalvoria.mobile.appyparking.core.billing.feature

import android.content.SharedPreferences

class PaywallFeaturesConfigStorage(
    private val prefs: SharedPreferences,
    private val mapper: Mapper,
    private val defaultConfig: PaywallFeatureConfig
) {
    /**
     * A missing or empty stored string returns defaultConfig without calling the mapper, and any
     * exception from the mapper propagates to the caller.
     */
    fun getConfig() = prefs.getString(KEY_FEATURES, null)
        .takeIf { !it.isNullOrEmpty() }
        .let { raw ->
            if (raw.isNullOrEmpty()) defaultConfig
            else mapper.rawStorageStringToConfig(raw)
        }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * following getConfig already sees the new string.
     */
    fun setConfig(config: PaywallFeatureConfig) = prefs.edit()
        .putString(KEY_FEATURES, mapper.configToRawStorageString(config))
        .apply()

    interface Mapper {
        fun rawStorageStringToConfig(rawStorageString: String): PaywallFeatureConfig
        fun configToRawStorageString(config: PaywallFeatureConfig): String
    }

    companion object {
        const val KEY_FEATURES = "features"
    }
}
