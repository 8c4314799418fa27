/*
 * Shared no-argument callback whose invocation has no effect at all.
 */
package com.jalvoria.mobile.appyparking.ui.main

object LocationSettingsSatisfiedNoOp : () -> Unit {
    override fun invoke() {
        // No operation
    }
}
