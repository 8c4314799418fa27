package com.jalvoria.mobile.appyparking.core.util

/**
 * [ResultWithProgress] is a class to represent the result of some action that takes some time.
 * Success([Success]), progress info([Progress]) or error([Error]) can be returned.
 * Acts as a comfortable util class to handle the loading state in repositories and view models.
 */
sealed class ResultWithProgress<out T> {
    data class Success<T>(val payload: T) : ResultWithProgress<T>()
    /**
     * Progress is not a data class, so two Progress instances are equal only if they are the same
     * object.
     */
    class Progress<T> : ResultWithProgress<T>()
    data class Error<T>(val error: Throwable) : ResultWithProgress<T>()

    /**
     * Only a Success payload goes through mapper. Progress and Error are rebuilt for type R, and
     * Error keeps the same Throwable.
     */
    fun <R> map(mapper: (T) -> R): ResultWithProgress<R> {
        return when (this) {
            is Success<T> -> Success(mapper(this.payload))
            is Progress -> Progress()
            is Error<T> -> Error(this.error)
        }
    }
}
