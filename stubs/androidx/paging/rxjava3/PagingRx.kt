// Small working replacement for androidx.paging:paging-rxjava3 (not served here) on the served
// paging 3.3.6 runtime and kotlinx-coroutines-rx3: the Pager's PagingData stream as an Observable.
@file:JvmName("PagingRx")

package androidx.paging.rxjava3

import androidx.paging.Pager
import androidx.paging.PagingData
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.rx3.asObservable

val <Key : Any, Value : Any> Pager<Key, Value>.observable: Observable<PagingData<Value>>
    get() = flow.conflate().asObservable()
