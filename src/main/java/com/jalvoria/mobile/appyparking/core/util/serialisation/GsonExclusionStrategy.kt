/*
 * Gson strategy that leaves out every field marked with GsonExclude.
 */
package com.jalvoria.mobile.appyparking.core.util.serialisation

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes

/**
 * Excludes properties annotated with @GsonExclude from serialisation.
 */
class GsonExclusionStrategy : ExclusionStrategy {
    override fun shouldSkipField(field: FieldAttributes): Boolean {
        // This works only because GsonExclude is kept at runtime, and the strategy also stops
        // those fields from being read back.
        return field.getAnnotation(GsonExclude::class.java) != null
    }

    override fun shouldSkipClass(clazz: Class<*>?) = false
}
