package com.cytavel.ads.widget

import com.cytavel.ads.dataservice.model.HBAdCreativeBean

/** The container of a template: a creative closed through the template's feedback leaves it. */
interface IOnAdContainerHandler {
    fun removeAdCardItem(adInfo: HBAdCreativeBean?)
}
