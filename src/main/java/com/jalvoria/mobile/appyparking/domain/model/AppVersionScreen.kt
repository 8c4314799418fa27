package com.jalvoria.mobile.appyparking.domain.model

/**
 * Text, icon and button action for a screen; all nullable.
 */
data class AppVersionScreen(
    val message: String?,
    val title: String?,
    val icon: String?,
    val buttonText: String?,
    val buttonAction: String?
)
