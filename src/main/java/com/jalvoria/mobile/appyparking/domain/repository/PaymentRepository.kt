/*
 * Declares payment operations against a local store of PaymentMethodEntity rows and against remote
 * calls for the wallet, cards, order statuses and debt reprocessing. Local reads use Observable,
 * Maybe or plain lists, and local writes return nothing. Remote calls return Single<Result<...>>.
 */
package com.jalvoria.mobile.appyparking.domain.repository

import com.jalvoria.mobile.appyparking.domain.model.payment.DigitalWalletPaymentCardRequest
import com.jalvoria.mobile.appyparking.domain.model.payment.DigitalWalletPaymentCardResponse
import com.jalvoria.mobile.appyparking.domain.model.payment.SessionOrderStatus
import com.jalvoria.mobile.appyparking.domain.model.payment.UserWalletResponse
import com.jalvoria.mobile.appyparking.local.entities.PaymentMethodEntity

import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

interface PaymentRepository {
    /**
     * Although named fetch, this returns an Observable and so may emit more than one list, unlike
     * the synchronous variant below.
     */
    fun fetchPaymentMethodsFromLocal(): Observable<List<PaymentMethodEntity>>

    fun savePaymentsToLocal(payments: List<PaymentMethodEntity>)

    fun fetchPaymentMethodsFromLocalSynchronously(): List<PaymentMethodEntity>

    fun deletePaymentsFromLocal(paymentIds: List<String>)

    /**
     * Maybe allows completion with no item when no default method is available.
     */
    fun getDefaultPaymentMethod(): Maybe<PaymentMethodEntity>

    fun fetchPaymentMethodWithIdFromLocal(id: String): Maybe<PaymentMethodEntity>

    fun fetchUserWallet(): Single<Result<UserWalletResponse>>

    /**
     * Unlike deletePaymentsFromLocal, this takes no ids and returns nothing to wait on.
     */
    fun clearLocalPayments()

    fun deletePaymentMethod(paymentMethodId: String): Single<Result<Unit>>

    fun updateCardDescription(paymentMethodId: String, newDescription: String): Single<Result<Unit>>

    fun setCardDefault(paymentMethodId: String): Single<Result<Unit>>

    /**
     * Several session strings go in one call and come back as a single list of statuses.
     */
    fun fetchOrderStatuses(sessions: List<String>): Single<Result<List<SessionOrderStatus>>>

    fun reprocessAllTransactionsWithDebt(paymentMethodId: String): Single<Result<Unit>>

    fun registerDigitalWalletPaymentCard(request: DigitalWalletPaymentCardRequest): Single<Result<DigitalWalletPaymentCardResponse>>
}
