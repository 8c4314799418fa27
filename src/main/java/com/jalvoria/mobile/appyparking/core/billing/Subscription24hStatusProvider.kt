/*
 * Works out the 24-hour pass state, publishes it to observers and persists it. updateAndGetStatus
 * runs the suspend check inside an Rx Single, pushes the result into a BehaviorSubject that starts
 * as None, and returns it. Every branch of the check also writes its result to
 * Subscription24hStatusStorage, so the stored and emitted values match after each update.
 * clearStatus resets both to None.
 */
package com.jalvoria.mobile.appyparking.core.billing

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject
import kotlinx.coroutines.rx3.rxSingle
import timber.log.Timber

class Subscription24hStatusProvider(
    private val billingManager: BillingManager,
    private val subscription24hStatusStorage: Subscription24hStatusStorage,
    private val billingStatusProvider: BillingStatusProvider,
    private val subscription24hTimeProvider: Subscription24hTimeProvider,
) {

    /**
     * Active carries the remaining milliseconds; Expired is only produced from a previously saved
     * Active.
     */
    sealed class Status {
        data class Active(val remainTime: Long): Status()
        object Expired: Status()
        object None: Status()
    }

    private val _statusSubject: BehaviorSubject<Status> = BehaviorSubject.createDefault(Status.None)
    val statusObservable: Observable<Status> = _statusSubject

    /**
     * The new value is pushed to the subject before this Single completes.
     */
    fun updateAndGetStatus(): Single<Status> {
        return rxSingle {
            _statusSubject.onNext(updateAndGetStatusInternal())
            Timber.d("24h subscription status: ${_statusSubject.value}")
            _statusSubject.value ?: Status.None
        }
    }

    fun clearStatus() {
        _statusSubject.onNext(Status.None)
        subscription24hStatusStorage.setItem(Status.None)
    }

    private suspend fun updateAndGetStatusInternal(): Status {
        val savedStatus = subscription24hStatusStorage.getItem() ?: Status.None

        return when {
            // A renewable subscription takes priority over the pass, so the saved state is cleared
            // to None.
            billingStatusProvider.isRenewableSubscribed() -> {
                Status.None.also(subscription24hStatusStorage::setItem)
            }

            // Without a 24h purchase, a saved Active becomes Expired; a saved Expired or None is
            // kept as it was.
            !billingStatusProvider.has24hSubscribed() -> {
                when (savedStatus) {
                    is Status.Active -> Status.Expired
                    else -> savedStatus
                }.also(subscription24hStatusStorage::setItem)
            }

            else -> {
                val purchased24hItem = billingManager
                    .purchaseItemsState.value
                    .firstOrNull { it.purchase.hasProduct(listOf("com.jalvoria.mobile.explorer.24h")) }

                // With no matching purchase the time falls back to 0, so the whole server time
                // counts as spent.
                val purchasedTime = purchased24hItem?.purchase?.purchaseTime ?: 0L
                val remainTime = subscription24hTimeProvider.getRemainingTimeInMills(purchasedTime)

                Status.Active(remainTime)
                    .also(subscription24hStatusStorage::setItem)
            }
        }
    }
}
