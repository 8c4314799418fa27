/*
 * Context entry that pairs the inherited name with a region code.
 */
package com.jalvoria.mobile.appyparking.network

open class MapboxRegion(
    name: String,
    val region_code: String
) : MapboxContextBase(
    name
)
