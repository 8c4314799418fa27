// Stand-in for Firebase Crashlytics (firebase-crashlytics is not served here): records the log lines and
// exceptions it is given, in memory; sends nothing.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {

    private val _logs = mutableListOf<String>()
    private val _recordedExceptions = mutableListOf<Throwable>()

    val logs: List<String> get() = synchronized(this) { _logs.toList() }
    val recordedExceptions: List<Throwable> get() = synchronized(this) { _recordedExceptions.toList() }

    fun log(message: String) {
        synchronized(this) { _logs.add(message) }
    }

    fun recordException(throwable: Throwable) {
        synchronized(this) { _recordedExceptions.add(throwable) }
    }

    companion object {
        private val sharedInstance by lazy { FirebaseCrashlytics() }

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = sharedInstance
    }
}
