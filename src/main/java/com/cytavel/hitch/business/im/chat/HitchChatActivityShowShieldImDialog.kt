/*
 * Shows a ShieldImDialog built from journey uid, current IM user id and presenter user id, with
 * this activity as its callback.
 */
package com.cytavel.hitch.business.im.chat

import com.cytavel.hitch.business.im.chat.dialog.ShieldImDialog
import com.cytavel.imbundle.ImManager

internal fun HitchChatActivity.showShieldImDialogNow() {
    val dialog = ShieldImDialog.newInstance(presenter.getJourneyUid(), ImManager.getCurrentUserId(), presenter.getUserId())
    dialog.callBack = this
    dialog.show(supportFragmentManager)
}
