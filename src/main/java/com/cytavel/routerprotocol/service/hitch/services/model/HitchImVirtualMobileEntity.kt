/*
 * Serializable virtual-mobile data held by HitchImChatEntity.imVirtualMobile: a display flag,
 * state code, titles, passenger order guid and message text.
 */
package com.cytavel.routerprotocol.service.hitch.services.model

import java.io.Serializable

class HitchImVirtualMobileEntity : Serializable {
    /**
     * 是否显示消息
     */
    var display: Boolean = false
    var finishState: Int = 0
    var mainTitle: String = ""
    var subTitle: String = ""
    var paxOrderGuid: String = ""
    var sendMsg: String = ""
}
