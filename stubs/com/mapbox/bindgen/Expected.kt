// Stand-in for com.mapbox.bindgen.Expected of the Mapbox common/bindgen library (not served here):
// either an error or a value, as the Maps and Navigation stand-ins hand results to their callbacks.
package com.mapbox.bindgen

class Expected<E, V> private constructor(
    val error: E?,
    val value: V?,
    val isValue: Boolean,
) {
    val isError: Boolean get() = !isValue

    fun <R> fold(errorFun: (E) -> R, valueFun: (V) -> R): R =
        @Suppress("UNCHECKED_CAST")
        if (isValue) valueFun(value as V) else errorFun(error as E)

    override fun toString(): String = if (isValue) "Expected(value=$value)" else "Expected(error=$error)"

    companion object {
        @JvmStatic
        fun <E, V> value(value: V): Expected<E, V> = Expected(null, value, true)

        @JvmStatic
        fun <E, V> error(error: E): Expected<E, V> = Expected(error, null, false)
    }
}
