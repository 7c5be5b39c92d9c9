/*
 * Serializes the driver's avatar index, avatar, name and sex as a chat user JSON string, returning
 * an empty string when serialization yields null.
 */
package com.cytavel.hitch

import com.cytavel.hitch.business.im.chat.model.entity.HitchChatUserInfo
import com.cytavel.hitch.business.model.driver.entity.HitchDriverPageInfo
import com.cytavel.vehicle.wrapper.JsonWrapper

fun HitchDriverPageInfo.driverSelfAvatar(): String = JsonWrapper.toJsonOrNull(HitchChatUserInfo(
    this.avatarIndex,
    this.avatar,
    this.name,
    this.sex
)) ?: ""
