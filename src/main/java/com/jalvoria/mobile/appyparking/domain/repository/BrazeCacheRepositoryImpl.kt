/*
 * Backs the cache repository with BrazeDao. Each operation logs through Timber and then delegates
 * to one DAO call, or to several for updates and clearing. Reads return the DAO's Singles
 * unchanged, while writes are direct DAO calls made synchronously from the caller. saveUser builds
 * a whole new row, whereas updateUser patches one column per non-null argument, so the two treat
 * null arguments differently.
 */
package com.jalvoria.mobile.appyparking.domain.repository

import com.jalvoria.mobile.appyparking.domain.model.Permit
import com.jalvoria.mobile.appyparking.domain.model.VehicleOperatorContext
import com.jalvoria.mobile.appyparking.local.dao.BrazeDao
import com.jalvoria.mobile.appyparking.local.entities.CachedBrazeAuthorityEntity
import com.jalvoria.mobile.appyparking.local.entities.CachedBrazeEventEntity
import com.jalvoria.mobile.appyparking.local.entities.CachedBrazeUserEntity
import io.reactivex.rxjava3.core.Single
import timber.log.Timber
import java.util.Optional

class BrazeCacheRepositoryImpl(private val brazeDao: BrazeDao) : BrazeCacheRepository {
    override fun getLastTimeStampForEvent(eventName: String): Single<Long> {
        Timber.d("Get Last Timestamp for Event [$eventName]")
        return brazeDao.getLastTimeStampForEvent(eventName)
    }

    override fun getCurrentBrazeUser(): Single<CachedBrazeUserEntity> {
        Timber.d("Get Current User")
        return brazeDao.getCurrentBrazeUser()
    }

    override fun getBrazeUserById(userId: String): Single<Optional<CachedBrazeUserEntity>> {
        Timber.d("Get User  [$userId]")
        return brazeDao.getBrazeUserById(userId)
    }

    override fun saveEvent(event: String, props: Map<String, Any>) {
        Timber.d("Caching Event [$event]")
        brazeDao.saveEvent(CachedBrazeEventEntity(event))
    }

    override fun saveUser(
        userId: String,
        firstName: String?,
        lastName: String?,
        organisationId: String?,
        email: String?,
        voc: VehicleOperatorContext?
    ) {
        Timber.d("Caching User [$userId]")
        // Builds a complete row in which every null argument is stored as null and both authority
        // lists start empty. What happens to an existing row with the same userId depends on the
        // DAO's insert behaviour.
        brazeDao.saveUser(
            CachedBrazeUserEntity(
                userID = userId,
                firstName = firstName,
                lastName = lastName,
                organisationId = organisationId,
                email = email,
                fuelType = voc?.fuelTypeId,
                vehicleTypeId = voc?.vehicleTypeId,
                permits = when {
                    // permits collapses to one number: 2 when the set contains Permit(2),
                    // otherwise 0, including when voc or its permits are null. For example,
                    // {Permit(1), Permit(2)} gives 2 and {Permit(1)} gives 0.
                    voc?.permits?.contains(Permit(2)) == true -> 2
                    else -> 0
                },
                frequentLocalAuthorities = emptyList(),
                lastLocalAuthorities = emptyList()
            )
        )
    }

    override fun updateUser(
        userId: String,
        firstName: String?,
        lastName: String?,
        organisationId: String?,
        email: String?,
        voc: VehicleOperatorContext?
    ) {
        Timber.d("Updating User [$userId]")
        // Each non-null value triggers its own DAO update, so a call with only email set changes
        // only the email column. The updates are separate calls with no transaction in this
        // method.
        voc?.vehicleTypeId?.let {
            brazeDao.updateUserVehicle(userId, it)
        }
        voc?.fuelTypeId?.let {
            brazeDao.updateUserFuelType(userId, it)
        }

        voc?.permits?.let {
            // This uses the same collapse as saveUser: a present permits value without Permit(2)
            // writes 0, while a null permits value leaves the stored number alone.
            brazeDao.updateUserPermits(userId, if (it.contains(Permit(2))) 2 else 0)
        }

        firstName?.let {
            brazeDao.updateUserFirstName(userId, firstName)
        }

        lastName?.let {
            brazeDao.updateUserLastName(userId, lastName)
        }

        email?.let {
            brazeDao.updateUserEmail(userId, email)
        }

        organisationId?.let {
            brazeDao.updateUserOrganization(userId, organisationId)
        }
    }

    override fun pushAuthority(distinctAuthorityId: String) {
        Timber.d("Adding Authority [$distinctAuthorityId]")

        // Only the id is set, so the entity's other fields take their constructor defaults.
        brazeDao.pushAuthority(CachedBrazeAuthorityEntity(authorityID = distinctAuthorityId))
    }

    override fun getAuthorityById(authorityId: String): Single<CachedBrazeAuthorityEntity> {
        Timber.d("Getting Authority [$authorityId]")
        return brazeDao.getAuthorityById(authorityId)
    }

    override fun touchAuthority(authorityId: String, timeStamp: Long) {
        Timber.d("Touching Authority [$authorityId]")
        // When called through the interface without a timestamp, timeStamp is the current time in
        // milliseconds, because overrides inherit the interface default.
        return brazeDao.touchAuthority(authorityId, timeStamp)
    }

    override fun getLatestAuthorities(differentAuthorities: Int): Single<List<CachedBrazeAuthorityEntity>> {
        Timber.d("Getting Last Authorities [#$differentAuthorities]")
        return brazeDao.getLatestAuthorities(differentAuthorities)
    }

    override fun getMostSeenAuthorities(differentAuthorities: Int): Single<List<CachedBrazeAuthorityEntity>> {
        Timber.d("Getting Most Seen Authorities [#$differentAuthorities]")
        return brazeDao.getMostSeenAuthorities(differentAuthorities)
    }

    override fun clearAll() {
        Timber.d("Clearing All braze Cache tables")
        // Empties the authority, user and event tables one after another.
        brazeDao.apply {
            clearBrazeAuthorities()
            clearBrazeUsers()
            clearBrazeEvents()
        }
    }

}
