/*
 * Turns a chosen address into a map message: serializes name, address and coordinates to JSON,
 * reports the address to the presenter, then builds a type-2 message and sends and shows it.
 */
package com.cytavel.hitch.business.im.chat.presenter

import com.cytavel.imbundle.model.ImMapMessage
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.vehicle.wrapper.JsonWrapper

/**
 * 发送位置消息
 */
internal class SendMapMessageAction(
    private val address: SearchHisInfo?,
    private val presenter: HitchChatPresenterImpl
) : (Int) -> Unit {

    override fun invoke(index: Int) {
        // Null address: nothing happens.
        val addr = address ?: return

        val content = ImMapMessage(
            addr.name ?: "",
            addr.address ?: "",
            addr.lng.toString(),
            addr.lat.toString()
        )
        // Null JSON also stops here, before anything is sent.
        val data = JsonWrapper.toJson(content) ?: return
        presenter.sendAddressMsg(addr)
        val message = presenter.buildMessage(data, 2)
        presenter.sendAndShowMessage(message)
    }
}
