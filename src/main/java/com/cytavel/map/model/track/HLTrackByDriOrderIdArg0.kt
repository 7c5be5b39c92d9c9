/*
 * Groups bizType, driverOrderId and an optional passenger order id list, which defaults to null.
 */
package com.cytavel.map.model.track

data class HLTrackByDriOrderIdArg0(var bizType: String? = "",
                                   var driverOrderId: String? = "",
                                   var paxOrderIdList: ArrayList<String>? = null)
