/*
 * Pairs a share message with a URL; either may be null.
 */
package com.jalvoria.mobile.appyparking.domain.model

data class ShareApp(
    val message: String?,
    val url: String?,
)
