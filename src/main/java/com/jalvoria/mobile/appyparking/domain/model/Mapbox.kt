/*
 * Wraps one nullable string under the name mapbox.
 */
package com.jalvoria.mobile.appyparking.domain.model

data class Mapbox(
  val mapbox: String?,
)
