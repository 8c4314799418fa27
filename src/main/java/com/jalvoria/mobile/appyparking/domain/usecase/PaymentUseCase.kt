/*
 * Keeps the user's payment wallet and saved cards in step between the remote repository and two
 * local stores. fetchAndSaveUserWallet pulls the wallet, merges it with the stored one, writes it
 * to UserWalletStorage and then reconciles the local card table, which getPayments reads back.
 * Card edits, deletion, debt reprocessing and digital wallet registration are delegated to the
 * repository. The observe methods turn the stored wallet stream into optional ability and debt
 * values, and clearLocalPayments wipes the card table and both storages.
 */
package com.jalvoria.mobile.appyparking.domain.usecase

import com.jalvoria.mobile.appyparking.core.modals.WarningModalInfoStorage
import com.jalvoria.mobile.appyparking.core.payments.UserWalletStorage
import com.jalvoria.mobile.appyparking.core.util.applyDefaultSchedulers
import com.jalvoria.mobile.appyparking.domain.model.payment.DigitalWalletPaymentCardRequest
import com.jalvoria.mobile.appyparking.domain.model.payment.DigitalWalletPaymentCardResponse
import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentAbility
import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentCardMethod
import com.jalvoria.mobile.appyparking.domain.model.payment.UserWallet
import com.jalvoria.mobile.appyparking.domain.model.payment.UserWalletResponse
import com.jalvoria.mobile.appyparking.domain.model.payment.toUserWallet
import com.jalvoria.mobile.appyparking.domain.repository.PaymentRepository
import com.jalvoria.mobile.appyparking.local.mapper.mapToPaymentMethodEntities
import com.jalvoria.mobile.appyparking.local.mapper.mapToPaymentMethods
import com.jalvoria.mobile.appyparking.local.mapper.toPaymentMethod
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Optional

class PaymentUseCase(
    private val paymentRepository: PaymentRepository,
    private val userWalletStorage: UserWalletStorage,
    private val warningModalInfoStorage: WarningModalInfoStorage,
) {

    /**
     * On success, the stored wallet is replaced and the local cards are synced before the original
     * result is emitted. A failure result passes through without touching local state. A success
     * carrying no response stores a null wallet and an empty card list, so the sync deletes every
     * stored card.
     */
    fun fetchAndSaveUserWallet(): Single<Result<UserWalletResponse>> {
       return paymentRepository.fetchUserWallet()
            .subscribeOn(Schedulers.io())
           .flatMap { result ->
               if (result.isSuccess) {

                   val userWalletResponse = result.getOrNull()
                   val paymentCardMethods =
                       userWalletResponse?.paymentMethods ?: listOf()

                   // The previous wallet is read before being overwritten because toUserWallet
                   // takes it as input for the merge.
                   val oldUserWallet: UserWallet? = userWalletStorage.item
                   val newUserWallet: UserWallet? =
                       userWalletResponse?.toUserWallet(oldUserWallet)

                   // save fetched userWallet locally
                   userWalletStorage.setItem(newUserWallet)

                   // Save the fetched payment methods locally
                   savePaymentsToLocal(paymentCardMethods)
                       .map { result }
               } else{
                   Single.just(result)
               }
           }
    }

    /**
     * Reconciles the local table with the given list: ids stored locally but absent from payments
     * are deleted, then every given card is saved. For example, local ids a, b, c and payments b,
     * d delete a and c, then save b and d.
     */
    private fun savePaymentsToLocal(payments: List<PaymentCardMethod>): Single<Unit> {
        return Single.fromCallable { paymentRepository.fetchPaymentMethodsFromLocalSynchronously() }
            .flatMap { paymentMethodsEntities ->
                // obtain the list of ids that belong to the new payments
                val newPaymentsIds = payments.map { it.id }
                // Extract the list of ids from paymentMethodsEntities that don't exist anymore
                val oldPaymentsIdsToDelete =
                    paymentMethodsEntities.filterNot { paymentMethodEntity ->
                        newPaymentsIds.contains(paymentMethodEntity.id)
                    }.map { it.id }
                // Both writes share one callable, so an exception from either becomes an error of
                // the returned Single and so of fetchAndSaveUserWallet.
                Single.fromCallable {
                    //delete the payments that not exist anymore
                    paymentRepository.deletePaymentsFromLocal(oldPaymentsIdsToDelete)
                    // now we need to save the payments that has been answered from the API
                    paymentRepository.savePaymentsToLocal(payments.mapToPaymentMethodEntities())
                    Unit
                }
            }
    }


    /**
     * The three clears run in order. If the repository call throws, both storages keep their items
     * and the Completable errors.
     */
    fun clearLocalPayments(): Completable {
        return Completable.fromCallable {
            paymentRepository.clearLocalPayments()
            userWalletStorage.setItem(null)
            warningModalInfoStorage.setItem(null)
        }
    }

    fun getPayments(): Observable<List<PaymentCardMethod>> {
        return paymentRepository.fetchPaymentMethodsFromLocal().map { paymentMethods ->
            paymentMethods.mapToPaymentMethods()
        }
    }

    fun updateCardDescription(
        paymentMethodId: String,
        newDescription: String
    ): Single<Result<Unit>> {
        return paymentRepository.updateCardDescription(
            paymentMethodId,
            newDescription
        )
    }

    fun setCardDefault(
        paymentMethodId: String
    ): Single<Result<Unit>> {
        return paymentRepository.setCardDefault(
            paymentMethodId
        )
    }

    /**
     * Both outcomes arrive as Result values, so the default change is requested even when the
     * description update reports failure. Only an error signal from either source fails the
     * combined Single.
     */
    fun updateDescriptionAndSetDefault(
        paymentMethodId: String,
        newDescription: String
    ): Single<PaymentCardCombinedUpdateResponse> {
        return Single.zip(
            paymentRepository.updateCardDescription(
                paymentMethodId,
                newDescription
            ),
            paymentRepository.setCardDefault(
                paymentMethodId
            )
        ) { updateDescriptionResponse, setDefaultCardResponse ->
            PaymentCardCombinedUpdateResponse(
                updateDefaultResult = setDefaultCardResponse,
                updateDescriptionResult = updateDescriptionResponse
            )
        }
    }


    fun deletePaymentMethod(paymentMethodId: String): Single<Result<Unit>> {
        return paymentRepository.deletePaymentMethod(
            paymentMethodId
        )
    }

    fun getDefaultPaymentMethod(): Maybe<PaymentCardMethod> {
        return paymentRepository.getDefaultPaymentMethod().map {
            it.toPaymentMethod()
        }
    }

    /**
     * isEmpty emits true when no entity matches; negating it yields true only when a card with
     * that id is stored locally.
     */
    fun hasCardIdLocally(paymentMethodId: String): Single<Boolean> {
        return paymentRepository.fetchPaymentMethodWithIdFromLocal(paymentMethodId)
            .isEmpty
            .map { !it }
    }

    fun fetchPaymentMethodFromLocal(paymentMethodId: String): Maybe<PaymentCardMethod> {
        return paymentRepository.fetchPaymentMethodWithIdFromLocal(paymentMethodId)
            .map { it.toPaymentMethod() }
    }

    /**
     * A success result marks the stored wallet's payment ability as in progress before the
     * unchanged result is emitted. Failures leave storage untouched.
     */
    fun reprocessAllTransactionsWithDebt(
        paymentMethodId: String
    ): Single<Result<Unit?>> {
       return paymentRepository.reprocessAllTransactionsWithDebt(paymentMethodId)
           .applyDefaultSchedulers()
           .flatMap { result ->
               if(result.isSuccess){
                   userWalletStorage.updatePaymentAbility(PaymentAbility.PAYMENT_IN_PROGRESS)
               }
               Single.just(result)
           }
    }

    /**
     * Each storage emission maps to the wallet's debt-aware ability, or to empty when no wallet is
     * stored, as after clearLocalPayments.
     */
    fun observePaymentAbility(): Observable<Optional<PaymentAbility>> {
        return userWalletStorage.observeItem().flatMap {
            if(it.isPresent){
                Observable.just(Optional.of(it.get().paymentAbilityConsideringDebt))
            } else{
                Observable.just(Optional.empty())
            }
        }
    }

    /**
     * Mirrors observePaymentAbility but exposes the stored debt amount.
     */
    fun observeDebtAmount(): Observable<Optional<Double>> {
        return userWalletStorage.observeItem().flatMap {
            if(it.isPresent){
                Observable.just(Optional.of(it.get().debtAmount))
            } else{
                Observable.just(Optional.empty())
            }
        }
    }

    /**
     * A failed Result and a successful one carrying null both become an empty Optional, so callers
     * cannot tell them apart.
     */
    fun registerDigitalWalletPaymentCard(request: DigitalWalletPaymentCardRequest): Single<Optional<DigitalWalletPaymentCardResponse>>{
        return paymentRepository.registerDigitalWalletPaymentCard(request)
            .applyDefaultSchedulers()
            .map { result ->
                Optional.ofNullable(result.getOrNull())
            }
    }

}
