/*
 * Request naming the authority ids whose location codes are to be fetched.
 */
package com.jalvoria.mobile.appyparking.domain.model.viewport

data class FetchLocationCodesByAuthorityIdsRequest(val ids: List<String>)
