/*
 * Collects successful authority lookups from an untyped array, like a zip combiner's input, into a
 * list in array order.
 */
package com.jalvoria.mobile.appyparking.domain.usecase

import com.jalvoria.mobile.appyparking.domain.model.Authority

import io.reactivex.rxjava3.functions.Function

object AuthorityListCollector : Function<Array<Any>, List<Authority>> {
    override fun apply(authorities: Array<Any>): List<Authority> {
        // Non-Result elements and null successes are skipped too; a success holding a
        // non-Authority fails the cast.
        val mapOfAuthorities = mutableListOf<Authority>()
        // Keeps only the successful results; failed lookups are skipped
        authorities.forEach { authority ->
            if (authority is Result<*>) {
                (authority.getOrNull() as Authority?)?.let { mapOfAuthorities.add(it) }
            }
        }
        return mapOfAuthorities
    }
}
