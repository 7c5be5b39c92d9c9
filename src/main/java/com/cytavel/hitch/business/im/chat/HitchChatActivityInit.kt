/*
 * Runs the chat screen's startup steps in order, doing the chat and ImData loads on the IO
 * dispatcher and everything else on the caller's context.
 */
package com.cytavel.hitch.business.im.chat

import com.cytavel.hitch.business.im.voice.HitchVoiceMessageManager
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.imbundle.ImData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun HitchChatActivity.initChat() {
    callInitListeners()
    getPresenter().setIntentData(intent)
    HitchUbt.trackPageHash(HitchPageUbtLogValues.PAGE_HITCH_IM_CHAT, getPresenter().reportParams)
    callInitPushGuide()
    withContext(Dispatchers.IO) {
        loadChatData()
    }
    voiceMessageManager = HitchVoiceMessageManager(this, this)
    voiceMessageManager?.listener = HitchChatVoiceListener(this)
    withContext(Dispatchers.IO) {
        ImData.load()
        ImData.loadCount()
    }
    // withContext suspends until the IO loads finish, so refreshChat and sendNotice run only after
    // the data has been loaded.
    getPresenter().refreshChat()
    getPresenter().sendNotice()
}
