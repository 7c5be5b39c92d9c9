package com.cytavel.hitch.business.order.details.newdriver.pre.ui.state

import com.cytavel.mvi.core.UIState
import com.cytavel.vehicle.ui.richtextview.RichTextEntity

//TODO 需要忽略混淆，禁止修改
data class HitchDriverPreConsoleUIState(
        val enablePriceTitleRichText: Boolean? = null,
        val priceFlow: Pair<Int, Int> = 0 to 0,
        val priceTitle: RichTextEntity? = null,
        val subPriceTitle: RichTextEntity? = null,
        val batchReceiveText: String? = null,
        val discussFareText: String? = null,
        val receiveOrderText: String? = null,
        val showDiscussFareGuide: Boolean? = null
) : UIState
