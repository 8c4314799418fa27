/*
 * Base for context entries, holding one overridable name that subclasses pass up.
 */
package com.jalvoria.mobile.appyparking.network

open class MapboxContextBase(
    open val name: String
)
