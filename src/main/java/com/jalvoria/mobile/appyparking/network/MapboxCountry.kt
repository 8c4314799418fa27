/*
 * Context entry that pairs the inherited name with a country code.
 */
package com.jalvoria.mobile.appyparking.network

open class MapboxCountry(
    name: String,
    val country_code: String
) : MapboxContextBase(
    name
)
