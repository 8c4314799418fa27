/*
 * Extension helpers for RxJava streams: a debounce that lets the first item through at once, and
 * one helper per stream type that moves subscription work to the io scheduler and delivers results
 * on the Android main thread. In the debounce, publish shares one upstream subscription between
 * the take(1) branch and the debounced branch.
 */
package com.jalvoria.mobile.appyparking.core.util

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.annotations.CheckReturnValue
import io.reactivex.rxjava3.annotations.SchedulerSupport
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

// Emits the first item right away and debounces the ones that follow.
@CheckReturnValue
@SchedulerSupport(SchedulerSupport.CUSTOM)
fun <T : Any> Observable<T>.debounceExceptFirst(
    timeout: Long,
    unit: TimeUnit,
    scheduler: Scheduler = Schedulers.computation(),
): Observable<T> =
    publish { publishedItems ->
        publishedItems
            .take(1)
            .concatWith(
                publishedItems
                    .debounce(timeout, unit, scheduler),
            )
    }

/**
 * Upstream work runs on Schedulers.io while items, errors and completion arrive on the main
 * thread, so subscribers may touch views; the three overloads below do the same for their types.
 */
fun <T : Any> Single<T>.applyDefaultSchedulers(): Single<T> = this.subscribeOn(Schedulers.io())
    .observeOn(AndroidSchedulers.mainThread())

fun <T : Any> Observable<T>.applyDefaultSchedulers(): Observable<T> = this.subscribeOn(Schedulers.io())
    .observeOn(AndroidSchedulers.mainThread())

fun Completable.applyDefaultSchedulers(): Completable = this.subscribeOn(Schedulers.io())
    .observeOn(AndroidSchedulers.mainThread())

fun <T : Any> Maybe<T>.applyDefaultSchedulers(): Maybe<T> = this.subscribeOn(Schedulers.io())
    .observeOn(AndroidSchedulers.mainThread())
