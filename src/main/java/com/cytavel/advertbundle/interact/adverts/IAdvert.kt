package com.cytavel.advertbundle.interact.adverts

import com.cytavel.advertbundle.model.MsgContentModel

/**
 * 普通事件处理程序: handle loads the advert that the event names.
 */
interface IAdvert {

    fun load(model: MsgContentModel)

    fun handle(model: MsgContentModel) = load(model)
}
