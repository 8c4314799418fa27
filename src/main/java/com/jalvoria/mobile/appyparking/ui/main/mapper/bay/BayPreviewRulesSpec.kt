/*
 * Holds the rules subtitle text and its background drawable resource id for a bay preview.
 */
package com.jalvoria.mobile.appyparking.ui.main.mapper.bay

data class BayPreviewRulesSpec(
    val previewRulesLabel: String,
    val backgroundDrawableResId: Int,
)
