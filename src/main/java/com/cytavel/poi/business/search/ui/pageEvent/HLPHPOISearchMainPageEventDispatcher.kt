/*
 * Binds the generic PageEventDispatcher to this page's event type.
 */
package com.cytavel.poi.business.search.ui.pageEvent

import com.cytavel.mvi.core.PageEventDispatcher

class HLPHPOISearchMainPageEventDispatcher : PageEventDispatcher<HLPHPOISearchMainPageEvent>()
