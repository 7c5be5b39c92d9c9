/*
 * Reports a chosen city, its type and list position (default -1), or a cancel.
 */
package com.cytavel.hitch.business.searchaddress.interfaces

import com.cytavel.hitch.business.model.model.entity.CityInfo

interface CitySelectCallback {
    fun onCitySelect2(info: CityInfo, type: Int, position: Int = -1)

    fun onCancel()
}
