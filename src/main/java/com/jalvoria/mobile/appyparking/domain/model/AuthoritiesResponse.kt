package com.jalvoria.mobile.appyparking.domain.model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills authorityEntities from the JSON key "authorities".
 */
data class AuthoritiesResponse(
    @SerializedName("authorities")
    val authorityEntities: List<AuthorityEntityData>
)
