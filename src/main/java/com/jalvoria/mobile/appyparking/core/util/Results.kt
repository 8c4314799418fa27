/*
 * Converts RxJava Singles and Retrofit responses into Kotlin Result values, and unwraps one to
 * four Results at once, logging and rethrowing the first failure met. The multi-argument forms
 * build their Pair, Triple or Quadruple from left to right, so a failure in an earlier argument
 * stops the later ones from being checked.
 */
package com.jalvoria.mobile.appyparking.core.util

import com.jalvoria.mobile.appyparking.network.ServerResponse
import io.reactivex.rxjava3.core.Single
import retrofit2.Response
import timber.log.Timber

/**
 * Logs the throwable's toString through Timber, then rethrows that same instance, so callers catch
 * the original exception type.
 */
private fun logAndThrow(e: Throwable): Nothing {
    Timber.e(e.toString())
    throw e
}

fun <T> ensureNoFailure(result: Result<T>): T {
    return result.fold(onSuccess = { identity(it) }, onFailure = { logAndThrow(it) })
}

@JvmName("ensureNoFailureOf")
fun <T> Result<T>.ensureNoFailure(): T = ensureNoFailure(this)

fun <A, B> ensureNoFailure(result1: Result<A>, result2: Result<B>): Pair<A, B> =
    Pair(ensureNoFailure(result1), ensureNoFailure(result2))

fun <A, B, C> ensureNoFailure(result1: Result<A>, result2: Result<B>, result3: Result<C>): Triple<A, B, C> =
    Triple(
        ensureNoFailure(result1),
        ensureNoFailure(result2),
        ensureNoFailure(result3)
    )

fun <A, B, C, D> ensureNoFailure(
    result1: Result<A>,
    result2: Result<B>,
    result3: Result<C>,
    result4: Result<D>,
): Quadruple<A, B, C, D> =
    Quadruple(
        ensureNoFailure(result1),
        ensureNoFailure(result2),
        ensureNoFailure(result3),
        ensureNoFailure(result4),
    )

/**
 * An error from upstream, or one thrown by valueProducer inside map, reaches onErrorReturn, so the
 * returned Single emits a value instead of erroring; with no onErrorValueProducer the error
 * becomes a failure Result.
 */
fun <T : Any, R> Single<T>.mapToKotlinResult(
    onErrorValueProducer: ((Throwable) -> Result<R>)? = null,
    valueProducer: (T) -> R,
): Single<Result<R>> {
    return this.map { Result.success(valueProducer(it)) }
        .onErrorReturn { onErrorValueProducer?.invoke(it) ?: Result.failure(it) }
}

/**
 * The same conversion for the usual API wrapper, with its result as the value.
 */
fun <T> Single<ServerResponse<T>>.mapToKotlinResult(): Single<Result<T>> =
    mapToKotlinResult { it.result }

/**
 * Success needs a 2xx status and a non-null body, so a 204 without a body is a failure; its
 * message is the error body text, or null when there is none.
 */
fun <T> Response<T>.mapToKotlinResult() =
    if (this.isSuccessful && this.body() != null) Result.success(this.body()!!)
    else Result.failure(IllegalArgumentException(this.errorBody()?.string()))

@JvmName("mapToKotlinResultOf")
fun <T> mapToKotlinResult(response: Response<T>) = response.mapToKotlinResult()

private fun <T> identity(value: T): T = value
