/*
 * Immutable value describing one screen's labels, location, layout and versioning; every field has
 * a default, so it can be built with no arguments.
 */
package com.obnolix.tv

data class NativeScreen(
  val title: String = "",
  val brandName: String? = null,
  val synagogueName: String? = null,
  val city: String? = null,
  val country: String? = null,
  val zipcode: String? = null,
  val timezone: String = "UTC",
  val screenProfile: String? = null,
  val layoutName: String? = null,
  val showInfoStrip: Boolean = false,
  val hebcalVersion: String? = null,
  val generatedAt: String = "",
  val assetVersion: String = "",
  val stylesheetHref: String? = null,
)
