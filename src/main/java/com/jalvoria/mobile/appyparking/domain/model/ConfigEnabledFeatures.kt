/*
 * Carries nullable activationScreen and handsFreeMode integer values as data.
 */
package com.jalvoria.mobile.appyparking.domain.model

data class ConfigEnabledFeatures(
    val activationScreen: Int?,
    val handsFreeMode: Int?
)
