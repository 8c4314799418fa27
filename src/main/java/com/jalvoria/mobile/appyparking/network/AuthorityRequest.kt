package com.jalvoria.mobile.appyparking.network

/**
 * Asks for one authority, by its id.
 */
data class AuthorityRequest(val id: String)
