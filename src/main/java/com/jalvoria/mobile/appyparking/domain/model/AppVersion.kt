package com.jalvoria.mobile.appyparking.domain.model

/**
 * App version rules; every field is nullable, so callers must handle null.
 */
data class AppVersion(
    val minVersion: String?,
    val latestVersion: String?,
    val suspended: Boolean?,
    val screen: AppVersionScreen?
)
