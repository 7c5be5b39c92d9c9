package com.cytavel.hitch.hybrid

import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.bundlelibrary.phWeb.hybrid.event.CommonPostEvent
import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import org.greenrobot.eventbus.EventBus

/**
 * The web pages' message bridge: a page hands the app its message ({"action", "data"}, as
 * CommonHybridToNativeData reads it), which goes on the EventBus as a CommonPostEvent, the way the
 * TCP pushes reach the hitch pages that wait for it.
 */
@HybridService(name = "business/phWebTcp")
class HybridPHWebTcpService : BaseHybridService() {

    @HybridMethod
    fun commonPost(jsCallProto: JsCallProto) {
        EventBus.getDefault().post(CommonPostEvent(jsCallProto.model))
        jsCallbackHandler.callbackOk("", jsCallProto.callbackId)
    }
}
