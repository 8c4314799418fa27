/*
 * Serves payment data by combining the remote user API with the local payment DAO. Local card
 * reads go straight to the DAO. Wallet, order-status, debt-reprocessing and digital-wallet calls
 * go to the API and are wrapped as Result. The three card changes (description, default, delete)
 * call the server first and update the local store only on success, inside flatMap, so nothing is
 * written locally until the returned Single is subscribed and the server has answered. Deleting a
 * card also picks a new default card when none remains.
 */
package com.jalvoria.mobile.appyparking.domain.repository

import com.jalvoria.mobile.appyparking.core.util.mapToKotlinResult
import com.jalvoria.mobile.appyparking.domain.model.payment.ChangeCardDescriptionRequest
import com.jalvoria.mobile.appyparking.domain.model.payment.DeletePaymentCardRequest
import com.jalvoria.mobile.appyparking.domain.model.payment.DigitalWalletPaymentCardRequest
import com.jalvoria.mobile.appyparking.domain.model.payment.DigitalWalletPaymentCardResponse
import com.jalvoria.mobile.appyparking.domain.model.payment.FetchOrderStatusesRequest
import com.jalvoria.mobile.appyparking.domain.model.payment.ReprocessAllTransactionsWithDebtRequest
import com.jalvoria.mobile.appyparking.domain.model.payment.SessionOrderStatus
import com.jalvoria.mobile.appyparking.domain.model.payment.SetDefaultPaymentCardRequest
import com.jalvoria.mobile.appyparking.domain.model.payment.UserWalletResponse
import com.jalvoria.mobile.appyparking.local.dao.PaymentDao
import com.jalvoria.mobile.appyparking.local.entities.PaymentMethodEntity
import com.jalvoria.mobile.appyparking.network.JalvoRiaUserApi
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

class PaymentRepositoryImpl (private val userApi: JalvoRiaUserApi, private val paymentDao: PaymentDao) : PaymentRepository {
    override fun fetchUserWallet(): Single<Result<UserWalletResponse>> {
        return userApi.fetchUserWallet()
            .mapToKotlinResult()
    }

    /**
     * Returns the DAO's Observable unchanged, so subscribers receive whatever the DAO emits.
     */
    override fun fetchPaymentMethodsFromLocal(): Observable<List<PaymentMethodEntity>> {
        return paymentDao.fetchPaymentMethods()
    }

    /**
     * This is a blocking counterpart of the Observable read above; the list comes back directly on
     * the caller's thread.
     */
    override fun fetchPaymentMethodsFromLocalSynchronously(): List<PaymentMethodEntity> {
        return paymentDao.fetchPaymentMethodsSynchronously()
    }

    override fun fetchPaymentMethodWithIdFromLocal(id: String): Maybe<PaymentMethodEntity> {
        return paymentDao.fetchPaymentMethodById(id)
    }

    override fun savePaymentsToLocal(payments: List<PaymentMethodEntity>) {
        paymentDao.savePayments(payments)
    }

    override fun deletePaymentsFromLocal(paymentIds: List<String>) {
        paymentDao.deletePayCardByIds(paymentIds)
    }

    override fun clearLocalPayments() {
        paymentDao.deleteAll()
    }

    override fun updateCardDescription(paymentMethodId: String, newDescription: String): Single<Result<Unit>> {
        val request = ChangeCardDescriptionRequest(paymentMethodId, newDescription)
        // The flatMap always re-emits the same Result through Single.just. A failed server call
        // therefore reaches the caller unchanged, and no local write happens.
        return userApi.changePaymentMethodDescription(request)
            .mapToKotlinResult<Unit>()
            .flatMap { result ->
                // Only update local DB if server update was successful
                if (result.isSuccess) {
                    paymentDao.updateDescription(paymentMethodId, newDescription)
                }
                Single.just(result)
            }
    }

    override fun setCardDefault(paymentMethodId: String): Single<Result<Unit>> {
        val request = SetDefaultPaymentCardRequest(paymentMethodId)
        return userApi.setDefaultPaymentCard(request)
            .mapToKotlinResult<Unit>()
            .flatMap { result ->
                // Only update local DB if server update was successful
                if (result.isSuccess) {
                    // The DAO call used here is the same one that auto-selection uses.
                    paymentDao.setDefaultTransaction(paymentMethodId)
                }
                Single.just(result)
            }
    }

    override fun deletePaymentMethod(paymentMethodId: String): Single<Result<Unit>> {
        val request = DeletePaymentCardRequest(paymentMethodId)
        return userApi.deletePaymentCard(request)
            .mapToKotlinResult<Unit>()
            .flatMap { result ->
                // Only update local DB if server update was successful
                if (result.isSuccess) {
                    // The row is removed before the default check, so the check sees the store
                    // without the deleted card.
                    paymentDao.deletePayCardById(paymentMethodId)
                    // Auto-select if needed
                    autoSelectDefaultCardIfNeeded()
                }
                Single.just(result)
            }
    }

    override fun fetchOrderStatuses(sessions: List<String>): Single<Result<List<SessionOrderStatus>>> {
        // The request pairs the fixed service name from the companion with the given session ids.
        val request = FetchOrderStatusesRequest(PARKING_SESSION_CLIENT_SERVICE_NAME, sessions)
        return userApi.fetchOrderStatuses(request)
            .mapToKotlinResult()
    }

    override fun getDefaultPaymentMethod(): Maybe<PaymentMethodEntity> {
        return paymentDao.getDefaultPaymentMethod()
    }

    override fun reprocessAllTransactionsWithDebt(paymentMethodId: String): Single<Result<Unit>> {
        val request = ReprocessAllTransactionsWithDebtRequest(paymentMethodId)
        return userApi.reprocessAllTransactionsWithDebt(request)
            .mapToKotlinResult()
    }

    override fun registerDigitalWalletPaymentCard(
        request: DigitalWalletPaymentCardRequest
    ): Single<Result<DigitalWalletPaymentCardResponse>> {
        return userApi.registerDigitalWalletPaymentCard(request)
            .mapToKotlinResult()
    }

    /**
     * Runs synchronously inside deletePaymentMethod's flatMap, on whichever thread delivers the
     * server result.
     */
    private fun autoSelectDefaultCardIfNeeded() {
        // Check if a default card already exists
        val existingDefault = paymentDao.getDefaultPaymentMethod().blockingGet()
        if (existingDefault != null) {
            return // Already have a default card
        }

        // Get oldest not-expired card and mark it as default
        val oldestCard = paymentDao.getOldestNotExpiredCard()
        // If no card qualifies, nothing is marked default and the store stays without one.
        if (oldestCard != null) {
            paymentDao.setDefaultTransaction(oldestCard.id)
        }
    }

    companion object {
        private const val PARKING_SESSION_CLIENT_SERVICE_NAME = "ParkingSession"
    }
}
