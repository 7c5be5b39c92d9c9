/*
 * Suspending wrapper asking the voice file helper to delete expired files.
 */
package com.cytavel.hitch.business.im.chat

import com.cytavel.hitch.business.im.voice.HitchVoiceFileHelper

/**
 * 清理语音文件。
 */
internal suspend fun HitchChatActivity.deleteExpiredVoiceFiles() {
    HitchVoiceFileHelper.deleteExpiredFiles(this)
}
