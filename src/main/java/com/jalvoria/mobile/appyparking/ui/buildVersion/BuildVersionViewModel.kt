/*
 * Backs a build-info screen: it publishes fixed build and version strings, lets the user pick a
 * backend environment and an index through two spinner listeners, and exposes an editable 24h
 * subscription duration and fake clock. Picking an environment pushes it into a private relay. The
 * subscription set up in loadIndexes clears the index list, flags fetching, stores the environment
 * in the repository and refills the list from the fetch callback. Index picks go straight to the
 * repository. init reads the stored environment before clearing both repository selections.
 */
package com.jalvoria.mobile.appyparking.ui.buildVersion

import android.view.View
import android.widget.AdapterView
import androidx.lifecycle.MutableLiveData
import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.billing.Subscription24hTimeProvider
import com.jalvoria.mobile.appyparking.core.util.Duration
import com.jalvoria.mobile.appyparking.core.util.FakeDateTimeProvider
import com.jalvoria.mobile.appyparking.core.util.asImmutable
import com.jalvoria.mobile.appyparking.domain.usecase.AuthenticationUseCase
import com.jalvoria.mobile.appyparking.network.EnvironmentOptions
import com.jalvoria.mobile.appyparking.network.IndexEnvironmentRepository
import com.jalvoria.mobile.appyparking.network.IndexesResult
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.SingleSubject
import java.util.Optional
import org.joda.time.DateTime
import timber.log.Timber

class BuildVersionViewModel(
        private val repository: IndexEnvironmentRepository,
        private val currentTimeProvider: Subscription24hTimeProvider,
        private val authenticationUseCase: AuthenticationUseCase,
        private val fakeDateTimeProvider: FakeDateTimeProvider,
) : BaseViewModel() {

    companion object {
        /**
         * Map key shared by every spinner row, in both the dataEnv and indexSelector lists.
         */
        const val KEY = "value"
    }

    val buildNumber = SingleSubject.create<String>()
    val versionNumber = SingleSubject.create<String>()

    /**
     * Fed by the environment listener and, in init, by the stored environment; as a
     * BehaviorSubject it replays that init value to the subscription made later in loadIndexes, so
     * a fetch starts at once.
     */
    private val environmentSelectorRelay = BehaviorSubject.create<EnvironmentOptions>()
    val environmentSelector = BehaviorSubject.create<List<Map<String, String>>>()
    val indexSelector = BehaviorSubject.create<List<Map<String, IndexesResult>>>()
    val isFetching = BehaviorSubject.createDefault(false)

    private val _sub24hDuration = MutableLiveData<Duration>()
    val sub24hDuration = _sub24hDuration.asImmutable()

    private val _fakeDateTime = MutableLiveData<DateTime>()
    val fakeDateTime = _fakeDateTime.asImmutable()

    // The first entry is an empty placeholder; the second depends on the build flavor ("prod")
    val dataEnv = listOf(mapOf(KEY to "")).let {
        // Compares two fixed literals, so the else branch is taken and the list is the blank row
        // followed by "PROD".
        if ("prod".equals("inhouse", ignoreCase = true)) {
            it.plus(mapOf(KEY to "QA".uppercase()))
        } else {
            it.plus(mapOf(KEY to "PROD".uppercase()))
        }
    }

    val environmentSelectorListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
            Timber.d("Environment Selector: Selected position $position")
            // Position 0 is the blank placeholder row and emits nothing; with dataEnv as built,
            // position 1 holds "PROD" and emits EnvironmentOptions.PROD.
            if (position > 0) {
                when {
                    dataEnv[position].containsValue("PROD".uppercase()) -> {
                        environmentSelectorRelay.onNext(EnvironmentOptions.PROD)
                    }
                    else -> {
                        environmentSelectorRelay.onNext(EnvironmentOptions.QA)
                    }
                }
            }
        }

        override fun onNothingSelected(parent: AdapterView<*>) {
            Timber.d("Environment Selector: NOTHING")
        }
    }

    val indexSelectorListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
            Timber.d("Index Selector: Selected position $position")
            if (position > 0) {
                // Position 0 is the "default" row added in loadIndexes and is skipped by the
                // guard; a missing list short-circuits to no change.
                indexSelector.value?.get(position)?.get(KEY)?.let { newIndex ->
                    repository.currentIndexSelector.onNext(Optional.of(newIndex))
                }
            }
        }

        override fun onNothingSelected(parent: AdapterView<*>) {
            Timber.d("Index Selector: NOTHING")
        }
    }

    private val initialEnvironment: EnvironmentOptions?

    init {
        buildNumber.onSuccess("1732725300")
        versionNumber.onSuccess("4.9.9")
        // Must run before resetIndexes, which empties this selector; an absent Optional or no
        // value yet leaves initialEnvironment null.
        initialEnvironment = repository.currentEnvironmentSelector.value?.let {
            if (it.isPresent) {
                environmentSelectorRelay.onNext(it.get())
                it.get()
            } else {
                null
            }
        }
        // After this, the repository's environment is set again only when the relay subscription
        // handles a value.
        resetIndexes()

        loadIndexes()
        loadExpiredTime()
        loadFakeDateTime()
    }

    private fun resetIndexes() {
        repository.currentEnvironmentSelector.onNext(Optional.empty())
        repository.currentIndexSelector.onNext(Optional.empty())
    }

    private fun loadIndexes() {
        environmentSelectorRelay
                .observeOn(Schedulers.io())
                .subscribe { environment ->
                    indexSelector.onNext(listOf())
                    // Runs on an io thread; the list was emptied just before so stale indexes
                    // can't be picked during the fetch.
                    isFetching.onNext(true)
                    repository.currentEnvironmentSelector.onNext(Optional.of(environment))
                    repository.fetchIndexesFrom(environment) {
                        // Rows start with a "default" entry whose other fields are null; two
                        // fetched results give three rows, with picks at positions 1 and 2.
                        indexSelector.onNext(
                                arrayListOf(mapOf(
                                        KEY to IndexesResult("default", null, null))
                                ).plus(it.map { mapOf(KEY to it) }))
                        isFetching.onNext(false)
                    }
                }
                .disposeOnCleared()

        // Published after the relay subscription exists, so spinner picks are always observed.
        environmentSelector.onNext(dataEnv)
    }

    private fun loadExpiredTime() {
        _sub24hDuration.value = currentTimeProvider.getMaxDuration()
    }

    fun set24hDuration(duration: Duration) {
        // Persists first, then mirrors into the LiveData so observers update without reloading.
        currentTimeProvider.saveMaxDuration(duration)
        _sub24hDuration.value = duration
    }

    private fun loadFakeDateTime() {
        // With no stored fake time it shows the current time but saves nothing.
        _fakeDateTime.value = fakeDateTimeProvider.fakeDateTime ?: DateTime.now()
    }

    fun setFakeDateTime(dateTime: DateTime) {
        fakeDateTimeProvider.setFakeDateTime(dateTime)
        _fakeDateTime.value = dateTime
    }

    fun logoutIfRequired() {
    }
}
