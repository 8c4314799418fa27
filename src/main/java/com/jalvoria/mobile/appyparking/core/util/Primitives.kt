/*
 * Maps a Boolean to an Int: true gives 1, false gives 0.
 */
package com.jalvoria.mobile.appyparking.core.util

val Boolean.int: Int
    get() = if (this) 1 else 0
