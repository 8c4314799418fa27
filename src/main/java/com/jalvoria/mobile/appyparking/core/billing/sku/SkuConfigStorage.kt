/*
 * Persists a SkuConfig as one string in SharedPreferences. A Mapper converts it in both
 * directions, and reads fall back to the default config when nothing is stored.
 */
package com.jalvoria.mobile.appyparking.core.billing.sku

import android.content.SharedPreferences

class SkuConfigStorage(
    private val prefs: SharedPreferences,
    private val mapper: Mapper,
    private val defaultConfig: SkuConfig,
) {
    companion object {
        const val KEY_SKUS = "sku_config"
    }

    var config: SkuConfig
        get() {
            // A missing key and a stored empty string both end up empty here, so both return
            // defaultConfig.
            val rawStorageString: String = prefs.getString(KEY_SKUS, null).orEmpty()
            return when (rawStorageString.isEmpty()) {
                true -> defaultConfig
                false -> mapper.rawStorageStringToConfig(rawStorageString)
            }
        }
        set(value) {
            val rawStorageString: String = mapper.configToRawStorageString(value)
            // apply writes to disk in the background, but the in-memory preferences change at
            // once, so a following get sees the new value.
            prefs.edit().putString(KEY_SKUS, rawStorageString).apply()
        }

    interface Mapper {
         fun configToRawStorageString(config: SkuConfig): String
         fun rawStorageStringToConfig(rawStorageString: String): SkuConfig
    }

}
