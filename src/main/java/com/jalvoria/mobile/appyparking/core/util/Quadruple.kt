package com.jalvoria.mobile.appyparking.core.util

/**
 * Four values carried together, read back as first to fourth (like Kotlin's Triple).
 */
data class Quadruple<out A, out B, out C, out D>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D,
)
