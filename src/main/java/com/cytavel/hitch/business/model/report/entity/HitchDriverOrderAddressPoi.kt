/*
 * A coordinate pair stored as strings. Equality compares the text, so "1.0" and "1.00" count as
 * different points.
 */
package com.cytavel.hitch.business.model.report.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class HitchDriverOrderAddressPoi {
  /**
   * Both coordinates default to empty strings, so two new points are equal.
   */
  var lon = ""
  var lat = ""

  override fun equals(other: Any?): Boolean {
    if (this === other) return true

    if (other?.javaClass != javaClass) return false

    other as HitchDriverOrderAddressPoi

    if (lon != other.lon) return false
    if (lat != other.lat) return false

    return true
  }

  override fun hashCode(): Int {
    var result = lon.hashCode()
    result = 31 * result + lat.hashCode()
    return result
  }
}
