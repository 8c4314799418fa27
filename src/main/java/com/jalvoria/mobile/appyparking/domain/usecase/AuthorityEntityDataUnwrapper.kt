/*
 * Unwraps a Result of authority data, throwing its stored exception on failure, which becomes an
 * error in the Rx chain.
 */
package com.jalvoria.mobile.appyparking.domain.usecase

import com.jalvoria.mobile.appyparking.domain.model.AuthorityEntityData

import io.reactivex.rxjava3.functions.Function

object AuthorityEntityDataUnwrapper :
    Function<Result<List<AuthorityEntityData>>, List<AuthorityEntityData>> {
    override fun apply(res: Result<List<AuthorityEntityData>>): List<AuthorityEntityData> =
        res.getOrThrow()
}
