// Stand-in for Firebase Remote Config's value (firebase-config is not served here): a default's text.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigValue internal constructor(private val value: String) {

    fun asString(): String = value

    override fun toString(): String = value
}
