/*
 * Result of the destination-arrival call. Every field is nullable and starts as null.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData

class DriverArriveDestResponse {

  var mainTitle: String? = null

  var subTitle: String? = null

  /**
   * Reason lines for the result, each holding a sentence and a finish flag.
   */
  var reason: List<DriverFeeReason>? = null

  var commonAlert: ErrorDialogData? = null
}
