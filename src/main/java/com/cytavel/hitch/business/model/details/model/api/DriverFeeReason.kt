/*
 * One reason line: a sentence plus a finish flag that defaults to false.
 */
package com.cytavel.hitch.business.model.details.model.api

import java.io.Serializable

class DriverFeeReason : Serializable {

  var sentence: String? = null
  var finish: Boolean = false
}
