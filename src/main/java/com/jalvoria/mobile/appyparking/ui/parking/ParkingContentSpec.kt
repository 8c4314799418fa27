/*
 * Holds a content view, its bottom margin (default 0) and whether the buttons panel shows.
 */
package com.jalvoria.mobile.appyparking.ui.parking

import android.view.View

class ParkingContentSpec(
    val content: View,
    val bottomMargin: Int = 0,
    val showButtonsPanel: Boolean = true
)
