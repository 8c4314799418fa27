/*
 * Wraps a bay's primary type label, which is null when no label applies.
 */
package com.jalvoria.mobile.appyparking.ui.main.mapper.bay

data class BayTypeSpec(
    val primaryLabel: String?
)
