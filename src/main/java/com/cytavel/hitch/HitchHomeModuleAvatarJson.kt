/*
 * Copies a passenger page's avatar index, avatar, nickname and sex into a chat user-info object
 * and serializes it to JSON. If serialization returns null, the result is an empty string.
 */
package com.cytavel.hitch

import com.cytavel.hitch.business.im.chat.model.entity.HitchChatUserInfo
import com.cytavel.hitch.business.model.passenger.entity.HitchPassengerPageInfo
import com.cytavel.vehicle.wrapper.JsonWrapper

internal fun buildAvatarJson(info: HitchPassengerPageInfo): String {
    val userInfo = HitchChatUserInfo(
        info.avatarIndex,
        info.avatar,
        info.nickname,
        info.sex
    )
    return JsonWrapper.toJson(userInfo) ?: ""
}
