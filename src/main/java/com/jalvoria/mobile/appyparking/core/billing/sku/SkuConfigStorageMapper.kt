/*
 * Implements the storage Mapper with Gson, writing a SkuConfig to JSON and reading it back from
 * the stored JSON string.
 */
package com.jalvoria.mobile.appyparking.core.billing.sku

import com.google.gson.Gson

class SkuConfigStorageMapper(
    private val gson: Gson,
) : SkuConfigStorage.Mapper {
    override fun configToRawStorageString(config: SkuConfig): String =
        gson.toJson(config)

    override fun rawStorageStringToConfig(rawStorageString: String): SkuConfig =
        gson.fromJson(rawStorageString, SkuConfig::class.java)
}
