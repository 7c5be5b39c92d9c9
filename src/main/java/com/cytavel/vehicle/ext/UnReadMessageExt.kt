package com.cytavel.vehicle.ext

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.cytavel.express.im.getImMessageFlow
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.main.driver.model.entity.UnreadMessageBean
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Unread IM texts and voice calls from the passenger on one journey: handed to [callback] each time
 * the owner resumes and on every IM message that arrives while the owner lives. Virtual-number
 * calls are not counted here, so unreadVirtualNumber stays 0.
 */
fun LifecycleOwner.observeUnReadMessageNum(
    passengerId: String?,
    journeyId: String?,
    callback: (UnreadMessageBean) -> Unit
) {
    val load = {
        val (imText, voiceCall) = HitchImManager.getUnreadPair(passengerId ?: "", journeyId ?: "")
        callback(UnreadMessageBean(unreadImText = imText, unreadVoiceCall = voiceCall))
    }
    lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) {
            load()
        }
    })
    getImMessageFlow().onEach { load() }.launchIn(lifecycleScope)
}

/**
 * Unread IM count from one user: handed to [callback] each time the owner resumes and on every IM
 * message that arrives while the owner lives.
 */
fun LifecycleOwner.unReadIm(targetUserId: String?, callback: (Long) -> Unit) {
    val load = { callback(HitchImManager.getUnreadCount(targetUserId ?: "")) }
    lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) {
            load()
        }
    })
    getImMessageFlow().onEach { load() }.launchIn(lifecycleScope)
}
