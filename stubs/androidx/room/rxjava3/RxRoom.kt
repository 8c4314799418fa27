// Small working replacement for androidx.room:room-rxjava3 (not served here) on the served room 2.6.1
// runtime: the RxRoom helpers the generated DAOs call. createObservable runs the query on the
// database's executor when subscribed and again each time the InvalidationTracker reports a change
// to one of the tables.
package androidx.room.rxjava3

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.Callable

object RxRoom {

    private val NOTHING = Any()

    @JvmStatic
    fun <T : Any> createSingle(callable: Callable<out T>): Single<T> = Single.create { emitter ->
        try {
            emitter.onSuccess(callable.call())
        } catch (e: EmptyResultSetException) {
            emitter.tryOnError(e)
        }
    }

    @JvmStatic
    fun <T : Any> createObservable(
        database: RoomDatabase,
        inTransaction: Boolean,
        tableNames: Array<String>,
        callable: Callable<out T>,
    ): Observable<T> {
        val scheduler = Schedulers.from(if (inTransaction) database.transactionExecutor else database.queryExecutor)
        val maybe: Maybe<T> = Maybe.fromCallable(callable)
        return invalidations(database, tableNames)
            .subscribeOn(scheduler)
            .unsubscribeOn(scheduler)
            .observeOn(scheduler)
            .flatMapMaybe { maybe }
    }

    private fun invalidations(database: RoomDatabase, tableNames: Array<String>): Observable<Any> =
        Observable.create { emitter ->
            val observer = object : InvalidationTracker.Observer(tableNames) {
                override fun onInvalidated(tables: Set<String>) {
                    emitter.onNext(NOTHING)
                }
            }
            database.invalidationTracker.addObserver(observer)
            emitter.setDisposable(Disposable.fromAction { database.invalidationTracker.removeObserver(observer) })
            emitter.onNext(NOTHING)
        }
}
