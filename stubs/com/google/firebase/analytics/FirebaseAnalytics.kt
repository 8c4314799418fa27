// Stand-in for Firebase Analytics (firebase-analytics is not served here): records the events and
// user properties it is given, in memory; sends nothing.
package com.google.firebase.analytics

import android.os.Bundle

class FirebaseAnalytics private constructor() {

    private val _loggedEvents = mutableListOf<Pair<String, Bundle?>>()
    private val _userProperties = mutableMapOf<String, String?>()

    /** What was logged, in order (name, parameters). */
    val loggedEvents: List<Pair<String, Bundle?>> get() = synchronized(this) { _loggedEvents.toList() }
    val userProperties: Map<String, String?> get() = synchronized(this) { _userProperties.toMap() }

    fun logEvent(name: String, params: Bundle?) {
        synchronized(this) { _loggedEvents.add(name to params) }
    }

    fun setUserProperty(name: String, value: String?) {
        synchronized(this) { _userProperties[name] = value }
    }

    object Event {
        const val PURCHASE = "purchase"
    }

    object Param {
        const val CURRENCY = "currency"
        const val ITEM_CATEGORY = "item_category"
        const val ITEM_ID = "item_id"
        const val ITEMS = "items"
        const val PRICE = "price"
        const val VALUE = "value"
    }

    companion object {
        internal val instance by lazy { FirebaseAnalytics() }
    }
}
