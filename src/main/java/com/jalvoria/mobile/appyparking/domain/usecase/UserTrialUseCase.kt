/*
 * Starts the user's trial through the repository, fetches the trial and stores it per user id in
 * UserTrialStorage. Eligibility, activity and days-left are answered from that stored copy. The
 * synchronous checks only reflect a trial once a fetch has saved it. Days left is measured from
 * server time, or in in-house builds from a fake date when one is set.
 */
package com.jalvoria.mobile.appyparking.domain.usecase

import com.jalvoria.mobile.appyparking.IS_INHOUSE_BUILD
import com.jalvoria.mobile.appyparking.core.billing.SubscriptionStatusProvider
import com.jalvoria.mobile.appyparking.core.trial.UserTrialStorage
import com.jalvoria.mobile.appyparking.core.util.FakeDateTimeProvider
import com.jalvoria.mobile.appyparking.core.util.applyDefaultSchedulers
import com.jalvoria.mobile.appyparking.domain.model.trial.UserTrial
import com.jalvoria.mobile.appyparking.domain.repository.ReferenceRepository
import com.jalvoria.mobile.appyparking.domain.repository.UserTrialRepository
import io.reactivex.rxjava3.core.Single
import kotlin.Result
import kotlin.ranges.coerceIn
import org.joda.time.DateTime
import org.joda.time.Days

class UserTrialUseCase(
    private val userTrialRepository: UserTrialRepository,
    private val userTrialStorage: UserTrialStorage,
    private val authenticationUseCase: AuthenticationUseCase,
    private val subscriptionStatusProvider: SubscriptionStatusProvider,
    private val referenceRepository: ReferenceRepository,
    private val fakeDateTimeProvider: FakeDateTimeProvider,
) {
    fun startUserTrial(): Single<Result<Unit>> {
        return userTrialRepository.startUserTrial()
    }

    /**
     * Saves only on a success result, keyed by the caller's userId; failures pass through
     * unchanged and leave storage as it was.
     */
    fun fetchAndSaveUserTrial(userId: String): Single<Result<UserTrial>> {
        return userTrialRepository.fetchUserTrial()
            .doOnSuccess { result ->
                if (result.isSuccess) {
                    userTrialStorage.setItem(userId, result.getOrNull())
                }
            }
    }

    fun getUserTrial(): UserTrial? {
        return authenticationUseCase.getAppyUserId()
            ?.let { userId -> userTrialStorage.getItem(userId) }
    }

    fun fetchAndSaveUserTrialWithToken(
        userId: String,
        accessToken: String,
    ): Single<Result<UserTrial>> {
        return userTrialRepository.fetchUserTrialByIdWithToken(accessToken)
            .doOnSuccess { result ->
                if (result.isSuccess) {
                    userTrialStorage.setItem(userId, result.getOrNull())
                }
            }
    }

    /**
     * True only for an authenticated user without premium access, with a known user id and no
     * stored trial; any other case gives false.
     */
    fun eligibleForTrial(): Boolean {
        return if (authenticationUseCase.isAuthenticated() && !subscriptionStatusProvider.getSubscriptionStatus().hasPremiumAccess()) {
            val userId = authenticationUseCase.getAppyUserId()
            if (userId == null) {
                false
            } else {
                val trial = userTrialStorage.getItem(userId)
                trial == null
            }
        } else {
            false
        }
    }

    /**
     * Gives false when there is no user id or no stored trial.
     */
    fun isTrialActive(): Boolean {
        val trial = authenticationUseCase.getAppyUserId()?.let { userId ->
            userTrialStorage.getItem(userId)
        }
        return trial?.isActive ?: false
    }

    /**
     * The elvis applies to the whole if-expression. An in-house build with fakeDateTime set
     * answers at once without a network call, while any other case fetches server time.
     */
    fun fetchTrialDaysLeft(): Single<Int> {
        return if (IS_INHOUSE_BUILD) {
            fakeDateTimeProvider.fakeDateTime?.let { dateTime ->
                Single.just(calculateTrialLeftDays(dateTime))
            }
        } else {
            null
        } ?: referenceRepository.fetchServerTime()
            .applyDefaultSchedulers()
            .map { calculateTrialLeftDays(it) }
    }

    /**
     * Whole days from startDate to the stored trial's end, clamped to 0..35. An end 40 days ahead
     * gives 35, an end 3 days past gives -3, then 0, and no stored trial gives 0.
     */
    private fun calculateTrialLeftDays(startDate: DateTime): Int {
        val trial = getUserTrial() ?: return 0
        val daysLeft = Days.daysBetween(startDate, trial.endDate).days
        return daysLeft.coerceIn(MIN_TRIAL_DAYS_LEFT, MAX_TRIAL_DAYS_LEFT)
    }

    companion object {
        private const val MIN_TRIAL_DAYS_LEFT = 0
        private const val MAX_TRIAL_DAYS_LEFT = 35
    }
}
