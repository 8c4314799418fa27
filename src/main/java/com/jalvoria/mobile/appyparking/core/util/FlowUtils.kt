/*
 * Extends combine to six flows by merging two three-flow combines of Triples. transform runs only
 * once all six flows have emitted, and after that it runs on each new value from any of them.
 */
package com.jalvoria.mobile.appyparking.core.util

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine

fun <T1, T2, T3, T4, T5, T6, R> combine(
    flow: Flow<T1>,
    flow2: Flow<T2>,
    flow3: Flow<T3>,
    flow4: Flow<T4>,
    flow5: Flow<T5>,
    flow6: Flow<T6>,
    transform: suspend (T1, T2, T3, T4, T5, T6) -> R
): Flow<R> {
    return combine(
        combine(flow, flow2, flow3) { x, y, z -> Triple(x, y, z) },
        combine(flow4, flow5, flow6) { x, y, z -> Triple(x, y, z) }
    ) { a, b ->
        transform(a.first, a.second, a.third, b.first, b.second, b.third)
    }
}

/**
 * Returns the same instance with a read-only type, so a caller could still cast it back and write
 * to it.
 */
fun <T> MutableStateFlow<T>.toImmutable(): StateFlow<T> = this
