/*
 * Holds one security setting for an order, with a type code from the constants below, and derives
 * a local on/off flag and a display label from a numeric status.
 */
package com.cytavel.hitch.business.securitycenter.model.entity

import org.codehaus.jackson.annotate.JsonIgnore

class SecurityOrderSettings(var name: String? ="",
                            var type: Int = 0,
                            var url: String? ="",
                            var label: String? = "") {
  companion object {
    const val TYPE_EMERGENCY_CONTACT = 1
    const val TYPE_SHARE_ORDER = 2
    const val TYPE_INSURANCE = 3
    const val TYPE_H5 = 4
  }

  /**
   * Statuses 2 and 3 switch the flag on and 1 and 4 switch it off, each with its own label; any
   * other value clears both, so status 3 gives isStatusOn true.
   */
  fun setLabelByStatus(status: Int) {
    when (status) {
      1 -> {
        isStatusOn = false
        statusLabel = "即将开启"
      }
      2 -> {
        isStatusOn = true
        statusLabel = "已开启"
      }
      3 -> {
        isStatusOn = true
        statusLabel = "保护中"
      }
      4 -> {
        isStatusOn = false
        statusLabel = "已失效"
      }
      else -> {
        isStatusOn = false
        statusLabel = ""
      }
    }
  }

  /**
   * These two fields stay out of Jackson mapping and are set only through setLabelByStatus.
   */
  @JsonIgnore
  var isStatusOn: Boolean = false
  @JsonIgnore
  var statusLabel: String? = ""
}
