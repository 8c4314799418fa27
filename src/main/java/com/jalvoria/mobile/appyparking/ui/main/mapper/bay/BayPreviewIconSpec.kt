/*
 * Carries the three Android resource ids that style one bay preview icon.
 */
package com.jalvoria.mobile.appyparking.ui.main.mapper.bay

data class BayPreviewIconSpec(
    val foregroundDrawableResId: Int,
    val backgroundDrawableResId: Int,
    val backgroundColorResId: Int
)
