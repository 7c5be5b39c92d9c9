package com.cytavel.business.productcenter.home.intercity.poi.city.view

import com.cytavel.poi.business.search.city.view.HLPHPOICityGroupDecoration

/** The intercity city list's group headers are the POI city list's. */
typealias IntercityCityGroupDecoration = HLPHPOICityGroupDecoration
