/*
 * Order record pairing a goods record with two plan-time strings, all defaulting to empty values.
 */
package com.cytavel.hitch.business.express.cancel.model

class ExpressMPassOrderData(
    var goods: ExpressMPassGoodInfo = ExpressMPassGoodInfo(),
    var startPlanStartTime: String = "",
    var endPlanStartTime: String = ""
)
