package com.jalvoria.mobile.appyparking.domain.usecase

import com.jalvoria.mobile.appyparking.domain.repository.ReferenceRepository
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import org.joda.time.DateTime

class FetchServerTimeUseCase(
    private val referenceRepository: ReferenceRepository
) {
    /**
     * Fetch the server time from the reference repo.
     * @return A Single that emits the current [DateTime] from the server.
     */
    fun fetchAndSaveServerTime(): Single<DateTime> {
        // Delegates directly, so any repository error reaches the subscriber unchanged.
        return referenceRepository.fetchServerTime()
    }

    /**
     * Starts the server time tick.
     * This returns Disposable so that caller can stop the ticks when needed.
     */
    fun startServerTimeTick(): Disposable {
        // The tick keeps running until the caller disposes the returned handle.
        return referenceRepository.startServerTimeTick()
    }
}
