/*
 * Creates a new parser per call and checks whether the issuer claim contains "google".
 */
package com.jalvoria.mobile.appyparking.analytics

fun String.isFirebaseToken(): Boolean = MetadataTokenParser().isFirebaseToken(this)
