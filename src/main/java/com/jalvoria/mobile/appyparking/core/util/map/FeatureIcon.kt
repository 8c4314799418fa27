/*
 * Data holder wrapping a single icon id string.
 */
package com.jalvoria.mobile.appyparking.core.util.map

data class FeatureIcon(
    val iconId:String,
)
