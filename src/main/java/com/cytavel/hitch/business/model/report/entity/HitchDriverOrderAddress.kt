/*
 * Start and end points of a driver order, compared by value over both points.
 */
package com.cytavel.hitch.business.model.report.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class HitchDriverOrderAddress {
  /**
   * Both points are non-null and start as empty points, so equals and hashCode need no null
   * checks.
   */
  var startPoi = HitchDriverOrderAddressPoi()
  var endPoi = HitchDriverOrderAddressPoi()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true

    // The classes must match exactly, so a subclass instance never equals this one.
    if (other?.javaClass != javaClass) return false

    other as HitchDriverOrderAddress

    if (startPoi != other.startPoi) return false
    if (endPoi != other.endPoi) return false

    return true
  }

  override fun hashCode(): Int {
    var result = startPoi.hashCode()
    // Uses the same two fields as equals with the usual 31 multiplier, so equal addresses always
    // hash alike.
    result = 31 * result + endPoi.hashCode()
    return result
  }
}
