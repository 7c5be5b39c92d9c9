package com.cytavel.poi.business.map

/**
 * The map select page opened when the argument names no custom page.
 */
class RealHLPHPOIMapSelectActivity : HLPHPOIMapSelectActivity()
