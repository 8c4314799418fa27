/*
 * Contract for choosing an environment and an index. fetchIndexesFrom hands results to a callback,
 * BehaviorSubjects hold the current selections, and an empty Optional means none.
 */
package com.jalvoria.mobile.appyparking.network

import io.reactivex.rxjava3.subjects.BehaviorSubject

import java.util.Optional

interface IndexEnvironmentRepository {

    fun fetchIndexesFrom(env: EnvironmentOptions?, function: (List<IndexesResult>) -> Unit)

    val currentEnvironmentSelector: BehaviorSubject<Optional<EnvironmentOptions>>

    val currentIndexSelector: BehaviorSubject<Optional<IndexesResult>>

    var shouldLogoutOnNextLaunch: Boolean

}
