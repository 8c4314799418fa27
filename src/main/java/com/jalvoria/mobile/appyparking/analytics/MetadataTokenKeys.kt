/*
 * Lists claim names looked up in a decoded access token. raw is the JSON key, and nameSpace, when
 * set, makes the parser look up "nameSpace/raw"; no entry here sets nameSpace.
 */
package com.jalvoria.mobile.appyparking.analytics

enum class MetadataTokenKeys(val raw: String, val nameSpace: String? = null) {
    SUBJECT("sub"),
    EMAIL("email"),
    NAME("name"),
    GIVEN_NAME("given_name"),
    FAMILY_NAME("family_name"),
    PICTURE_URL("picture"),
    ORGANISATION("org"),
    APPY_USER_ID("appyUserId"),
    EMAIL_VERIFIED("emailVerified"),
    EXPIRATION("exp"),
    USER_ID("user_id"),
    SIGN_IN_PROVIDER("sign_in_provider"),
    ISS("iss"),
    FIREBASE("firebase")
}
