/*
 * Declares what an analytics event must supply: two forms of its name, a property map, and
 * predicates that decide how it is sent, counted, listed, and which plugins receive it.
 */
package com.jalvoria.mobile.appyparking.analytics

interface ActionDescriptionProtocol {

    fun actionDescription(): String
    val isIndependentEvent: Boolean
    fun independentEventDescription(): String
    val extraProperties: Map<String, Any?>?
    fun shouldTrackIncrement(): Boolean
    fun updateEventWithCounter(counter: Int): ActionDescriptionProtocol
    fun addToList(): Boolean
    fun showTrackForPlugin(plugin: AnalyticsPluginInterface): Boolean
    fun validProperties(): Boolean
    fun useAsProperty(): Boolean

}
