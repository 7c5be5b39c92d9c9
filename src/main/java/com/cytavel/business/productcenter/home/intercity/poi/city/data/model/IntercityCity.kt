package com.cytavel.business.productcenter.home.intercity.poi.city.data.model

import com.cytavel.poi.business.search.model.HLPHPOICity

/**
 * A city of the intercity city list: the POI city list's city (name, code and spelling), which the
 * list's request answers with.
 */
typealias IntercityCity = HLPHPOICity
