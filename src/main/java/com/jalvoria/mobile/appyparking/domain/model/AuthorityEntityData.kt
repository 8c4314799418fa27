/*
 * Carries only an authority's entity id and eTag, without its other fields.
 */
package com.jalvoria.mobile.appyparking.domain.model

data class AuthorityEntityData(val entityId: String, val entityETag: String)
