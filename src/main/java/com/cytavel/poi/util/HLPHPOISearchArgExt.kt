package com.cytavel.poi.util

import com.cytavel.poi.business.search.model.HLPHPOISearchArg

/**
 * The kind of address the search page was opened for (HLPHPOISearchAddressType): what the search
 * bar's first input looks for.
 */
fun HLPHPOISearchArg.getSearchType(): Int = searchAddressType
