/*
 * Pairs an action string, empty by default, with optional city info.
 */
package com.cytavel.hitch.hybrid.model

import com.cytavel.hitch.business.model.model.entity.CityInfoWithBizScene

class CommonHybridCityChangeToNativeData {
    var data: CityInfoWithBizScene? = null
    var action: String = ""
}
