package com.jalvoria.mobile.appyparking.core.util

import java.util.Optional

/**
 * The held value, or null when the Optional is empty.
 */
fun <T> Optional<T>.getOrNull(): T? = orElse(null)
