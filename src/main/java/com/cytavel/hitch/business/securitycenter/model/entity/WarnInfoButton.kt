/*
 * Holds one warning button, a module id and a label, with a fixed serialVersionUID.
 */
package com.cytavel.hitch.business.securitycenter.model.entity

import java.io.Serializable

class WarnInfoButton(
    var moduleId: String = "",
    var label: String = ""
) : Serializable {
  companion object {
    const val serialVersionUID = -17841L
  }
}
