/*
 * Response holding one location code group per authority entry.
 */
package com.jalvoria.mobile.appyparking.domain.model.viewport

data class FetchLocationCodesByAuthorityIdsResponse(val authorityLocationCodes: List<AuthorityLocationCodeEntry>)
