/*
 * Delete request sending one address id, with addressType fixed at 4 unless it is reassigned.
 */
package com.cytavel.poi.data.business.commonaddr.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.poi.data.business.HLPHPOIApiModel

@ActionValue(value = "hitch.common.delAddress")
class DelAddressReq(var id: String) : HLPHPOIApiModel() {
    var addressType: Int = 4
}
