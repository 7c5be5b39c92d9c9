package com.cytavel.business.productcenter.home.intercity.poi.city.view

import com.cytavel.poi.business.search.city.view.HLPHPOICityLetterBarView

/** The intercity city list's letter bar is the POI city list's (its layout names that class). */
typealias IntercityCityLetterBarView = HLPHPOICityLetterBarView
