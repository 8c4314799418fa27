/*
 * Pairs a warning modal kind with whether it should show on launch.
 */
package com.jalvoria.mobile.appyparking.core.modals

data class WarningModalInfo(
    val type: WarningModalType,
    val showOnLaunch: Boolean
)
