/*
 * Common contract for history entries: each exposes when it was recorded.
 */
package com.jalvoria.mobile.appyparking.ui.locationcodes.history

interface SearchHistoryItem {
    val timestamp: Long
}
