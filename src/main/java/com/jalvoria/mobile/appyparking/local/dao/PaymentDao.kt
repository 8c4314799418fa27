/*
 * Room DAO for saved payment methods. It supports reads as Observable or Maybe, blocking deletes
 * and updates, and a transaction that moves the single default flag. isDefault is stored as 0 or
 * 1, which is what the default queries and updates compare against. expiresAt is compared as epoch
 * milliseconds.
 */
package com.jalvoria.mobile.appyparking.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.jalvoria.mobile.appyparking.local.entities.PaymentMethodEntity
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable

@Dao
interface PaymentDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun savePayments(vehicles: List<@JvmSuppressWildcards PaymentMethodEntity>)

    @Query ("Select * FROM PaymentMethodEntity")
    fun fetchPaymentMethods(): Observable<List<@JvmSuppressWildcards PaymentMethodEntity>>

    @Query ("Select * FROM PaymentMethodEntity where id = :id")
    fun fetchPaymentMethodById(id: String): Maybe<PaymentMethodEntity>

    @Query ("Select * FROM PaymentMethodEntity")
    fun fetchPaymentMethodsSynchronously(): List<PaymentMethodEntity>

    @Query ("Select * FROM PaymentMethodEntity where isDefault = 1")
    /**
     * If more than one row has isDefault set, the Maybe yields just the first row SQLite returns.
     * If none has it set, the Maybe completes empty.
     */
    fun getDefaultPaymentMethod(): Maybe<PaymentMethodEntity>

    @Query ("DELETE FROM PaymentMethodEntity")
    fun deleteAll()

    @Query("DELETE FROM PaymentMethodEntity where id = :id")
    fun deletePayCardById(id: String)

    @Query("DELETE FROM PaymentMethodEntity where id IN (:ids)")
    fun deletePayCardByIds(ids: List<String>)

    /**
     * Clearing every flag first and then setting one, inside one transaction, leaves at most one
     * default and never exposes a half-updated state. If the id does not exist, no payment method
     * is default afterwards.
     */
    @Transaction
    fun setDefaultTransaction(paymentMethodId: String) {
        updateAllDefaultToFalse()
        setDefault(paymentMethodId)
    }

    @Query ("Update PaymentMethodEntity SET isDefault=0 ")
    fun updateAllDefaultToFalse()

    @Query ("Update PaymentMethodEntity SET isDefault=1 where id = :paymentMethodId ")
    fun setDefault(paymentMethodId: String)

    @Query ("Update PaymentMethodEntity SET paymentDescription= :newDescription where id = :paymentMethodId ")
    fun updateDescription(paymentMethodId: String, newDescription: String)


    /**
     * strftime('%s','now') gives the current UTC time in epoch seconds, and multiplying by 1000
     * matches expiresAt in millis. The query returns the non-default card that expires soonest but
     * has not expired yet, or null if there is none. It is a blocking call.
     */
    @Query("Select * from PaymentMethodEntity Where expiresAt > ((SELECT strftime('%s','now')) * 1000 ) AND isDefault = 0 ORDER BY expiresAt ASC LIMIT 1")
    fun getOldestNotExpiredCard(): PaymentMethodEntity?
}
