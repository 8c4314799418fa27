@file:JvmName("ThreadsHelperKt")

package com.jalvoria.mobile.appyparking.core.util

import android.os.Looper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

fun ensureMainThread() {
    if (!isMainThread()) {
        throw RuntimeException("Only main thread is allowed")
    }
}

fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

/** Runs [block] on the main thread, blocking the calling thread until it completes. */
fun <T> ensureRunOnMainThread(block: () -> T): T {
    // On the main thread the block runs directly, because runBlocking on Dispatchers.Main there
    // would block the only thread able to run it.
    return if (isMainThread()) {
        block()
    } else {
        // The caller waits until the main thread runs the block. This deadlocks if the main thread
        // is itself waiting on this caller.
        runBlocking(Dispatchers.Main) {
            block()
        }
    }
}
