/*
 * Turns BillingClient's callback-based startConnection into a suspending call that resumes with
 * the setup result. The mutex makes concurrent callers wait in turn, so a caller either finds the
 * client already ready or starts a connection itself, and several connections are not started at
 * once.
 */
package com.jalvoria.mobile.appyparking.core.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.jalvoria.mobile.appyparking.core.util.ensureRunOnMainThread
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import timber.log.Timber

class BillingConnector(private val billingClient: BillingClient) {

    private val mutex = Mutex()

    /**
     * Connects to the [BillingClient] service, or returns an OK result right away
     * when [BillingClient.isReady] is already true. Calls are serialized by [mutex].
     */
    suspend fun connectToBillingService(): BillingResult = mutex.withLock {
        // suspendCoroutine allows only one resume; a second one throws IllegalStateException.
        suspendCoroutine { continuation ->
            if (billingClient.isReady) {
                continuation.resume(billingResultOk("billingClient.isReady is true"))
            } else {
                billingClient.startConnection(object : BillingClientStateListener {

                    // notified lets only the first onBillingSetupFinished resume the continuation,
                    // and any later call on this listener is dropped.
                    val notified = AtomicBoolean(false)

                    override fun onBillingSetupFinished(billingResult: BillingResult) {
                        if (notified.compareAndSet(false, true)) {
                            Timber.d("onBillingSetupFinished: result = %s", billingResult.toLogString())
                            ensureRunOnMainThread {
                                continuation.resume(billingResult)
                            }
                        }
                    }

                    // A disconnect is only logged and resumes nothing, so a suspended caller keeps
                    // waiting for onBillingSetupFinished.
                    override fun onBillingServiceDisconnected() {
                        Timber.d("onBillingServiceDisconnected")
                    }
                })
            }
        }
    }
}
