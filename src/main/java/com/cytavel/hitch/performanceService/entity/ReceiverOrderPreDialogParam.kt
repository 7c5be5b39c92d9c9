/*
 * Carries the inputs for a dialog shown before receiving an order: nullable peer status and
 * source, a car-pool flag defaulting to -1, and the ids.
 */
package com.cytavel.hitch.performanceService.entity

import android.content.Context
import com.cytavel.hitch.performanceService.baseServicePresent.BaseAtomicContext

class ReceiverOrderPreDialogParam(override var context: Context) : BaseAtomicContext() {

    var peerStatus: Int? = null

    var source: Int? = null

    var isCarPool: Int = -1

    var journeyId: String = ""

    var driverGuid: String = ""
}
