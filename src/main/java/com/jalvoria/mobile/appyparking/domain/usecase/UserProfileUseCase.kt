/*
 * Loads the user's profile and settings together from the repository and caches the latest of each
 * in two BehaviorSubjects. Reminder-duration reads and updates are served from that cache. The
 * constructor starts one fetch so the cache fills early, and both fetch methods write the cache
 * before emitting their combined result. The settings subject is seeded with a 15-minute default,
 * so readers get a value before any fetch completes. observableExpiryReminderDuration replays the
 * current settings and every later change, skipping empty entries.
 */
package com.jalvoria.mobile.appyparking.domain.usecase

import com.jalvoria.mobile.appyparking.core.util.Duration
import com.jalvoria.mobile.appyparking.core.util.getOrNull
import com.jalvoria.mobile.appyparking.domain.model.user.CompositeUserProfile
import com.jalvoria.mobile.appyparking.domain.model.user.UserConsentInfo
import com.jalvoria.mobile.appyparking.domain.model.user.UserProfile
import com.jalvoria.mobile.appyparking.domain.model.user.UserProfileSettings
import com.jalvoria.mobile.appyparking.domain.repository.UserProfileRepository
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.Optional
import kotlin.Result
import timber.log.Timber

class UserProfileUseCase(
    private val userProfileRepository: UserProfileRepository,
) {
    companion object {
        /**
         * Fallback reminder length in minutes, used both to seed the settings cache and when the
         * cached settings are empty.
         */
        private const val USER_PROFILE_DEFAULT_REMINDER_MINUTES = 15
    }

    private var cachedUserProfile = BehaviorSubject.create<Optional<UserProfile>>()
    /**
     * Seeded so getUserSessionExpiryReminderDuration and the observable have a value before the
     * first fetch; a fetch whose settings call fails overwrites this with an empty Optional.
     */
    private var cachedUserSettings =
        BehaviorSubject.createDefault<Optional<UserProfileSettings>>(
            Optional.of(
                UserProfileSettings(
                    sessionExpiryReminderDurationInMinutes = USER_PROFILE_DEFAULT_REMINDER_MINUTES,
                ),
            ),
        )
    private val cachingEnabled = true
    private val disposeBag = CompositeDisposable()

    /**
     * Triggers a single fetch at construction purely to fill the cache as a side effect of
     * fetchCompositeUserProfile; the subscription is held in disposeBag.
     */
    init {
        fetchCompositeUserProfile()
            .toObservable()
            .take(1) // Take only one time
            .subscribe {
                Timber.d("Fill up cache")
            }.addTo(disposeBag)
    }

    /**
     * Both repository Singles are combined by zip, and the whole chain is subscribed on the io
     * scheduler. The result succeeds whenever the profile call succeeds, even if settings failed,
     * in which case settings become null. On profile failure the cache is left untouched and the
     * profile's exception, or an IllegalStateException if it has none, is returned.
     */
    fun fetchCompositeUserProfile(): Single<Result<CompositeUserProfile>> {
        return Single.zip(
            userProfileRepository.fetchUserProfile(),
            userProfileRepository.fetchUserSettingsById(),
        ) { profile, settings ->
            if (profile.isSuccess) {
                val userProfileOrNone = Optional.ofNullable(profile.getOrNull())
                val userProfileSettingsOrNone = Optional.ofNullable(settings.getOrNull())
                // Save profile to cache
                if (cachingEnabled) {
                    // Both subjects are written before the Result is built, so cache subscribers
                    // see the new values before the caller does.
                    cachedUserProfile.onNext(userProfileOrNone)
                    cachedUserSettings.onNext(userProfileSettingsOrNone)
                }
                Result.success(CompositeUserProfile(userProfileOrNone.get(), userProfileSettingsOrNone.getOrNull()))
            } else {
                Result.failure(profile.exceptionOrNull() ?: IllegalStateException("Can't get profile"))
            }
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Same flow and cache writes as fetchCompositeUserProfile, but passes the given token to both
     * repository calls.
     */
    fun fetchCompositeUserProfileWithToken(token: String): Single<Result<CompositeUserProfile>> {
        return Single.zip(
            userProfileRepository.fetchUserProfileWithToken(token),
            userProfileRepository.fetchUserSettingsWithToken(token),
        ) { profile, settings ->
            if (profile.isSuccess) {
                val userProfileOrNone = Optional.ofNullable(profile.getOrNull())
                val userProfileSettingsOrNone = Optional.ofNullable(settings.getOrNull())
                // Save profile to cache
                if (cachingEnabled) {
                    cachedUserProfile.onNext(userProfileOrNone)
                    cachedUserSettings.onNext(userProfileSettingsOrNone)
                }
                Result.success(CompositeUserProfile(userProfileOrNone.get(), userProfileSettingsOrNone.getOrNull()))
            } else {
                Result.failure(profile.exceptionOrNull() ?: IllegalStateException("Can't get profile"))
            }
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Plain pass-through on the io scheduler; the cached profile and settings are not changed.
     */
    fun changeUserConsents(request: UserConsentInfo): Single<Result<Unit>> {
        return userProfileRepository.changeUserConsents(request).subscribeOn(Schedulers.io())
    }

    /**
     * The cache is updated synchronously, before the returned Single is subscribed, and the
     * request result never touches it again. For example, a 30-minute Duration stores 30 in the
     * cache and sends 30 to the repository.
     */
    fun changeSessionExpiryReminderDuration(newDurationInMinutes: Duration): Single<Result<Unit>> {
        if (cachingEnabled) {
            val currentSettings = cachedUserSettings.value?.getOrNull()
            // With no cached settings, currentSettings is null, so an empty Optional is published;
            // the observable drops it and the getter falls back to 15.
            val updatedSettings = currentSettings?.copy(sessionExpiryReminderDurationInMinutes = newDurationInMinutes.minutes.toInt())
            cachedUserSettings.onNext(Optional.ofNullable(updatedSettings))
        }
        return userProfileRepository.changeUserSessionExpiryReminderDuration(newDurationInMinutes.minutes.toInt())
            .subscribeOn(Schedulers.io())
    }

    /**
     * Synchronous read of the cache: empty or absent settings, for example after a fetch whose
     * settings call failed, yield 15 minutes.
     */
    fun getUserSessionExpiryReminderDuration(): Duration {
        val settings = cachedUserSettings.value?.getOrNull()
        val sessionExpiryReminderDurationInMinutes =
            settings?.sessionExpiryReminderDurationInMinutes ?: USER_PROFILE_DEFAULT_REMINDER_MINUTES
        return Duration.create(minutes = sessionExpiryReminderDurationInMinutes.toLong())
    }

    /**
     * The BehaviorSubject replays its current value, so subscribers get a duration immediately and
     * then one per change; empty entries are filtered out, leaving the last emitted value in
     * place.
     */
    var observableExpiryReminderDuration: Observable<Duration> =
        cachedUserSettings
            .filter { profileOrNull -> profileOrNull.isPresent }
            .map { Duration.create(minutes = it.get().sessionExpiryReminderDurationInMinutes.toLong()) }
}
