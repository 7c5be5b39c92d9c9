/*
 * Turns input back on in the presenter's chat view.
 */
package com.cytavel.hitch.business.im.chat.presenter

fun HitchChatPresenterImpl.enableInputAfterLoad() {
    getChatView().setInputEnabled(true)
}
