/*
 * A function annotation that gives a per-method call timeout. TimeOutCallFactory reads it through
 * reflection, so it needs RUNTIME retention.
 */
package com.jalvoria.mobile.appyparking.network

import java.util.concurrent.TimeUnit
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class Timeout(val unit: TimeUnit, val value: Long)
