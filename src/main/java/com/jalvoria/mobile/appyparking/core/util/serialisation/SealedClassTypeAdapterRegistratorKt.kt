/*
 * Extension that registers sealed class adapters on this builder and returns the builder for
 * chaining.
 */
@file:JvmName("SealedClassTypeAdapterRegistratorKt")

package com.jalvoria.mobile.appyparking.core.util.serialisation

import com.google.gson.GsonBuilder
import kotlin.reflect.KClass

fun GsonBuilder.registerSealedClassTypeAdapter(kClass: KClass<*>): GsonBuilder {
    SealedClassTypeAdapterRegistrator().registerTypeAdapters(this, kClass)
    return this
}
