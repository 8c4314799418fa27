/*
 * Implements the storage Mapper with the injected Gson instance, so the stored string is JSON
 * shaped by that instance's registered adapters and settings.
 */
package com.jalvoria.mobile.appyparking.core.billing.feature

import com.google.gson.Gson

class PaywallFeaturesConfigStorageMapper(
    private val gson: Gson
) : PaywallFeaturesConfigStorage.Mapper {
    override fun rawStorageStringToConfig(rawStorageString: String): PaywallFeatureConfig =
        gson.fromJson(rawStorageString, PaywallFeatureConfig::class.java)

    override fun configToRawStorageString(config: PaywallFeatureConfig): String =
        gson.toJson(config)
}
