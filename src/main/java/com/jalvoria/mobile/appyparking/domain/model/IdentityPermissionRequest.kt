/*
 * Wraps one non-null prefix string in a data class.
 */
package com.jalvoria.mobile.appyparking.domain.model

data class IdentityPermissionRequest(
    val prefix: String,
)
