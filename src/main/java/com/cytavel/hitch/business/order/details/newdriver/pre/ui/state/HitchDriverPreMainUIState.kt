package com.cytavel.hitch.business.order.details.newdriver.pre.ui.state

import com.cytavel.maphitch.model.HitchDriverOrderDetailModel
import com.cytavel.mvi.core.UIState

//TODO 需要忽略混淆，禁止修改
data class HitchDriverPreMainUIState(
        val mapModel: HitchDriverOrderDetailModel? = null
) : UIState
