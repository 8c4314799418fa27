/*
 * Pairs an external user ID with a user ID, both non-null strings.
 */
package com.jalvoria.mobile.appyparking.domain.model.user

data class SetupUserFromClientResponse(
    val externalUserId: String,
    val userId: String
)
