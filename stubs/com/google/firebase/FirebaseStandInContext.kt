// Part of the Firebase stand-ins (Auth, Remote Config; the real SDKs are not served here): finds the
// application Context they need: the running Application (ActivityThread.currentApplication(), which
// Android and Robolectric both set; the served FirebaseApp keeps the first one a JVM started), else
// the FirebaseApp's.
package com.google.firebase

import android.annotation.SuppressLint
import android.content.Context

internal object FirebaseStandInContext {

    @SuppressLint("PrivateApi")
    fun get(): Context = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context?
        ?: FirebaseApp.getInstance().applicationContext
}
