/*
 * Context entry that adds a house number and street name to the inherited name.
 */
package com.jalvoria.mobile.appyparking.network

open class MapboxAddress(
    name: String,
    val address_number: String,
    val street_name: String
) : MapboxContextBase(
    name
)
