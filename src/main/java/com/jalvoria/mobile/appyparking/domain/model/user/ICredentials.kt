/*
 * Declares the token fields shared by credentials types; each getter carries a snake_case
 * SerializedName, such as id_token or expires_at.
 */
package com.jalvoria.mobile.appyparking.domain.model.user

import com.google.gson.annotations.SerializedName
import java.util.Date

interface ICredentials {
    @get:SerializedName("id_token")
    val idToken: String

    @get:SerializedName("access_token")
    val accessToken: String

    @get:SerializedName("token_type")
    val type: String

    @get:SerializedName("refresh_token")
    val refreshToken: String?

    @get:SerializedName("expires_at")
    val expiresAt: Date

    @get:SerializedName("scope")
    val scope: String?
}
