/*
 * Snapshot of a driver trip with departure time, order number, plate, address and passenger list,
 * compared by value over all five fields.
 */
package com.cytavel.hitch.business.model.report.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class HitchDriverSctxEntity {
  var planDepartureTime = 0L
  var driverOrderNo = ""
  var vehiclePlateNo = ""
  var driverOrderAddress = HitchDriverOrderAddress()
  /**
   * Starts as an empty read-only list. List equality compares elements in order, so the same
   * passengers in a different order make two entities unequal.
   */
  var paxOrderList = emptyList<HitchPaxWayPointEntity>()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true

    if (other?.javaClass != javaClass) return false

    other as HitchDriverSctxEntity

    // A single differing field is enough to make the entities unequal; all five must match.
    if (driverOrderNo != other.driverOrderNo ||
        vehiclePlateNo != other.vehiclePlateNo ||
        driverOrderAddress != other.driverOrderAddress ||
        paxOrderList != other.paxOrderList ||
        planDepartureTime != other.planDepartureTime) {
      return false
    }

    return true
  }

  override fun hashCode(): Int {
    // Starts from the Long's hash, then folds in the same fields that equals checks, so equal
    // entities always hash alike.
    var result = planDepartureTime.hashCode()
    result = 31 * result + driverOrderNo.hashCode()
    result = 31 * result + vehiclePlateNo.hashCode()
    result = 31 * result + driverOrderAddress.hashCode()
    result = 31 * result + paxOrderList.hashCode()
    return result
  }

}
