/*
 * Exposes dealDelayedAction through an extension function on HitchChatPresenterImpl.
 */
package com.cytavel.hitch.business.im.chat.presenter

fun HitchChatPresenterImpl.runDelayedAction() {
    dealDelayedAction()
}
