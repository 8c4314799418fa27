// Part of the Firebase stand-ins (Auth, Remote Config; the real SDKs are not served here): finds the
// application Context they need: the served FirebaseApp's when it is initialised, else the running
// Application (ActivityThread.currentApplication(), which Android and Robolectric both set).
package com.google.firebase

import android.annotation.SuppressLint
import android.content.Context

internal object FirebaseStandInContext {

    @SuppressLint("PrivateApi")
    fun get(): Context = try {
        FirebaseApp.getInstance().applicationContext
    } catch (e: IllegalStateException) {
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context?
            ?: throw IllegalStateException("no application is running", e)
    }
}
