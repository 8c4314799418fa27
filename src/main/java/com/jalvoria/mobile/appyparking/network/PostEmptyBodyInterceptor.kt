/*
 * Makes sure every POST goes out with a JSON body. A POST with no body, or with a body whose
 * length is zero or less, is rebuilt with the body "{}" and the type application/json. Other
 * methods, and POSTs with a positive body length, are passed on unchanged.
 */
package com.jalvoria.mobile.appyparking.network

import com.jalvoria.mobile.appyparking.core.util.NumberUtils
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class PostEmptyBodyInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        if (request.method == POST_METHOD) {
            if (request.body == null) {
                request = request.newBuilder()
                    .post(
                        EMPTY_BODY.toRequestBody(
                            CONTENT_TYPE_APPLICATION_JSON.toMediaTypeOrNull()
                        )
                    )
                    .build()
            } else {
                // OkHttp reports -1 for an unknown length, so both a length of 0 and a length of
                // -1 lead to the body being replaced with "{}".
                if (with(NumberUtils) { request.body?.contentLength().orZero() } <= 0) {
                    request = request.newBuilder()
                        .post(
                            EMPTY_BODY.toRequestBody(
                                CONTENT_TYPE_APPLICATION_JSON.toMediaTypeOrNull()
                            )
                        )
                        .build()
                }
            }
        }
        return chain.proceed(request)
    }

    companion object {
        private const val POST_METHOD = "POST"
        private const val CONTENT_TYPE_APPLICATION_JSON = "application/json"
        private const val EMPTY_BODY = "{}"
    }
}
