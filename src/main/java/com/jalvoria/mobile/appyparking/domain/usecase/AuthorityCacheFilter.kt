/*
 * Keeps only the cached authorities whose stored ETag equals the ETag in the map entry for the
 * same entity id, then converts them to domain authorities.
 */
package com.jalvoria.mobile.appyparking.domain.usecase

import com.jalvoria.mobile.appyparking.domain.model.Authority
import com.jalvoria.mobile.appyparking.domain.model.AuthorityEntityData
import com.jalvoria.mobile.appyparking.local.entities.CachedAuthorityEntity
import com.jalvoria.mobile.appyparking.local.mapper.mapToAuthorities

import io.reactivex.rxjava3.functions.Function

/**
 * Filters cached authorities by ETag and maps them to domain models.
 */
internal class AuthorityCacheFilter(
    private val authorityMap: Map<String, AuthorityEntityData>,
) : Function<List<CachedAuthorityEntity>, List<Authority>> {
    override fun apply(cachedAuthorities: List<CachedAuthorityEntity>): List<Authority> {
        // An id with no map entry compares against null, so that row survives only if its own eTag
        // is null too.
        val valid = cachedAuthorities.filter { cached ->
            cached.eTag == authorityMap[cached.entityId]?.entityETag
        }
        return valid.mapToAuthorities()
    }
}
