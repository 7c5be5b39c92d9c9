/*
 * Holds a mutable journey config list, empty by default, and a guid.
 */
package com.cytavel.hitch.business.model.details.model.entity

class OrderFinishBannerInfo(
    var operationConfigList: MutableList<OperationJourneyConfig>? = arrayListOf(),
    var guid: String? = ""
)
