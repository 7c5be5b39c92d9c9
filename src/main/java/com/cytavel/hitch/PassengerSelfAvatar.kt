/*
 * Serializes the passenger's avatar index, avatar, nickname and sex as a chat user JSON string, or
 * returns an empty string if serialization yields null.
 */
package com.cytavel.hitch

import com.cytavel.hitch.business.im.chat.model.entity.HitchChatUserInfo
import com.cytavel.hitch.business.model.passenger.entity.HitchPassengerPageInfo
import com.cytavel.vehicle.wrapper.JsonWrapper

fun HitchPassengerPageInfo.passengerSelfAvatar(): String = JsonWrapper.toJsonOrNull(HitchChatUserInfo(
    this.avatarIndex,
    this.avatar,
    this.nickname,
    this.sex
)) ?: ""
