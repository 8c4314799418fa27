/*
 * Groups the location codes that belong to one authority id.
 */
package com.jalvoria.mobile.appyparking.domain.model.viewport

data class AuthorityLocationCodeEntry(val authorityId: String,
                                      val locationCodes: List<LocationCodeEntry>
)
