package com.cytavel.middle.poi_bundle.searchaddress.presenter

/**
 * Request codes matched in onActivityResult. The two values must stay distinct.
 */
const val REQUEST_CODE_POI_RESULT = 1001
const val REQUEST_CODE_SEARCH_ADDR = 1000
