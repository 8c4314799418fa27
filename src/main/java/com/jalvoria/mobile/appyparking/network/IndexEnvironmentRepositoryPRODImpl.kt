/*
 * Fixed production repository in which fetching always reports an empty list and nothing is ever
 * selected.
 */
package com.jalvoria.mobile.appyparking.network

import io.reactivex.rxjava3.subjects.BehaviorSubject

import java.util.Optional

class IndexEnvironmentRepositoryPRODImpl : IndexEnvironmentRepository {

    override fun fetchIndexesFrom(env: EnvironmentOptions?, function: (List<IndexesResult>) -> Unit) {
        function.invoke(listOf())
    }

    /**
     * Each read builds a new subject seeded with an empty Optional, so values pushed onto one are
     * not seen by later reads.
     */
    override val currentEnvironmentSelector: BehaviorSubject<Optional<EnvironmentOptions>>
        get() = BehaviorSubject.createDefault(Optional.empty())

    override val currentIndexSelector: BehaviorSubject<Optional<IndexesResult>>
        get() = BehaviorSubject.createDefault(Optional.empty())

    override var shouldLogoutOnNextLaunch: Boolean
        get() = false
        set(_) {}
}
