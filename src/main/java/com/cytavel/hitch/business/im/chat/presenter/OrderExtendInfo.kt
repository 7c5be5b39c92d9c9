package com.cytavel.hitch.business.im.chat.presenter

/** What the chat's order card shows of the other user and the order: name, avatar and card title. */
class OrderExtendInfo {
    var imAvatarIndex: Int = 0
    var imErrorTip: String? = null
    var imAvatarUrl: String? = null
    var headerTitle1: String? = null
}
