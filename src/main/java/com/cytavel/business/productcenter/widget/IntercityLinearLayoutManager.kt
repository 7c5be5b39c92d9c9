package com.cytavel.business.productcenter.widget

import com.cytavel.poi.business.search.city.view.HLPHPOILinearLayoutManager

/** The intercity lists scroll a picked row to the top, as the POI city list does. */
typealias IntercityLinearLayoutManager = HLPHPOILinearLayoutManager
