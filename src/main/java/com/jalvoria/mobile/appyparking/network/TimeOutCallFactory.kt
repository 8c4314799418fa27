/*
 * Wraps another Call.Factory so that a Retrofit method annotated with Timeout gets that call-wide
 * timeout. Calls from unannotated methods keep the delegate's settings.
 */
package com.jalvoria.mobile.appyparking.network

import okhttp3.Call
import okhttp3.Request
import retrofit2.Invocation

class TimeOutCallFactory(private val delegate: Call.Factory) : Call.Factory {

    override fun newCall(request: Request): Call {
        val call = delegate.newCall(request)
        val invocation = request.tag(Invocation::class.java)
        // A request without an Invocation tag makes this line throw NullPointerException.
        val method = invocation!!.method()
        val annotation = method.getAnnotation(Timeout::class.java)
        annotation?.apply {
            call.timeout().timeout(value, unit)
        }
        return call
    }
}
