/*
 * Holds a nullable SearchHisInfo with a selection flag, and both can change in place.
 */
package com.cytavel.hitch.business.im.address.adapter

import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo

/**
 * hasSelected is false unless a value is passed in.
 */
data class ImAddressItemEntity constructor(var poiInfo: SearchHisInfo?, var hasSelected: Boolean = false)
