/*
 * A title that holds either a string resource id or literal text, either possibly null.
 */
package com.jalvoria.mobile.appyparking.core.util

sealed class Title {
    data class Resource(val value: Int?) : Title()
    data class Text(val value: String?) : Title()

    companion object {
        fun create(value: Int): Title = Resource(value)
        fun create(value: String?): Title = Text(value)
    }
}
