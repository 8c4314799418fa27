/*
 * Declares a local cache of events, users and authorities. Reads come back through RxJava Singles,
 * and writes are plain calls with no return value. Users are read either as the current one or by
 * id. Authorities can be pushed, touched with a timestamp, and listed by recency or by how often
 * they were seen.
 */
package com.jalvoria.mobile.appyparking.domain.repository

import com.jalvoria.mobile.appyparking.domain.model.VehicleOperatorContext
import com.jalvoria.mobile.appyparking.local.entities.CachedBrazeAuthorityEntity
import com.jalvoria.mobile.appyparking.local.entities.CachedBrazeUserEntity
import io.reactivex.rxjava3.core.Single
import java.util.Optional

interface BrazeCacheRepository {

    fun saveEvent(event: String, props: Map<String, Any>)

    fun getLastTimeStampForEvent(eventName: String): Single<Long>

    fun getCurrentBrazeUser(): Single<CachedBrazeUserEntity>

    fun getBrazeUserById(userId: String): Single<Optional<CachedBrazeUserEntity>>

    fun saveUser(
        userId: String,
        firstName: String? = null,
        lastName: String? = null,
        organisationId: String? = null,
        email: String? = null,
        voc: VehicleOperatorContext? = null
    )

    /**
     * Unlike saveUser, the implementation writes only the arguments that are non-null, so the null
     * defaults leave stored values untouched.
     */
    fun updateUser(
        userId: String,
        firstName: String? = null,
        lastName: String? = null,
        organisationId: String? = null,
        email: String? = null,
        voc: VehicleOperatorContext? = null
    )

    fun pushAuthority(distinctAuthorityId: String)
    fun getAuthorityById(authorityId: String): Single<CachedBrazeAuthorityEntity>
    fun touchAuthority(
        authorityId: String,
        timeStamp: Long = System.currentTimeMillis()
    )

    /**
     * differentAuthorities is handed straight to the DAO as the number of authorities to return.
     */
    fun getLatestAuthorities(differentAuthorities: Int): Single<List<CachedBrazeAuthorityEntity>>
    fun getMostSeenAuthorities(differentAuthorities: Int): Single<List<CachedBrazeAuthorityEntity>>


    //Use for clean up
    fun clearAll()
}
