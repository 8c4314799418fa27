/*
 * Returns the given authority list unchanged, for use where an Rx mapping function is required.
 */
package com.jalvoria.mobile.appyparking.domain.usecase

import com.jalvoria.mobile.appyparking.domain.model.Authority

import io.reactivex.rxjava3.functions.Function

object AuthorityListIdentity : Function<List<Authority>, List<Authority>> {
    override fun apply(res: List<Authority>): List<Authority> = res
}
