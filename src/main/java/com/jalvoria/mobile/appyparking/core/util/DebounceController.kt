/*
 * Declares one reset hook for implementations that hold debounce state.
 */
package com.jalvoria.mobile.appyparking.core.util

interface DebounceController {
    fun resetDebounce()
}
