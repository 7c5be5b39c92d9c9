package com.cytavel.advertbundle.interact.adverts

import com.cytavel.advertbundle.model.MsgContentModel

/**
 * 阻塞事件处理程序: handle loads the advert, which must answer within delayMillis (0: no limit).
 */
interface IBlockAdvert : IAdvert {

    fun load(model: MsgContentModel, timeoutMills: Long)

    fun handle(model: MsgContentModel, delayMillis: Long) = load(model, delayMillis)
}
