/*
 * Loads passenger and driver page info concurrently, then stores each side's avatar data as JSON
 * in the default SP under separate IM user info keys. Each side is handled independently. A failed
 * response or unexpected data type on one side leaves that side's stored value unchanged.
 */
package com.cytavel.hitch

import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.im.chat.model.entity.HitchChatUserInfo
import com.cytavel.hitch.business.model.driver.entity.HitchDriverPageInfo
import com.cytavel.hitch.business.model.passenger.entity.HitchPassengerPageInfo
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

/**
 * 加载用户自己的头像信息（乘客端+车主端）
 */
internal suspend fun CoroutineScope.loadSelfAvatar() {
    // Both requests run as children of the receiver scope. If either throws, awaitAll rethrows and
    // nothing is written for either side.
    val asyncResults = awaitAll(
        async { loadSelfAvatarPassenger() },
        async { loadSelfAvatarDriver() }
    )
    // 乘客端
    val passengerHitchResponse = asyncResults.getOrNull(0)?.takeIf { it.isSuccess }
    if (passengerHitchResponse != null) {
        // A safe cast, so data of any other type skips the write instead of throwing.
        val passengerPageInfo = passengerHitchResponse.data as? HitchPassengerPageInfo
        if (passengerPageInfo != null) {
            val spHandle = HitchSPConfig.instance.getDefaultSpHandle()
            // JSON building runs on Dispatchers.Default to keep serialization off the caller's
            // thread.
            val passengerImUserInfoJson = withContext(Dispatchers.Default) {
                buildAvatarJson(passengerPageInfo)
            }
            spHandle.putString("hitch_passenger_im_user_info", passengerImUserInfoJson)
        }
    }
    // 车主端
    val driverHitchResponse = asyncResults.getOrNull(1)?.takeIf { it.isSuccess }
    if (driverHitchResponse != null) {
        val driverPageInfo = driverHitchResponse.data as? HitchDriverPageInfo
        if (driverPageInfo != null) {
            val spHandle = HitchSPConfig.instance.getDefaultSpHandle()
            val driverImUserInfoJson = withContext(Dispatchers.Default) {
                // The driver info keeps the order avatarIndex, avatar, name, sex. A null result
                // from JsonWrapper is stored as an empty string.
                JsonWrapper.toJson(
                    HitchChatUserInfo(
                        driverPageInfo.avatarIndex,
                        driverPageInfo.avatar,
                        driverPageInfo.name,
                        driverPageInfo.sex
                    )
                ) ?: ""
            }
            spHandle.putString("hitch_driver_im_user_info", driverImUserInfoJson)
        }
    }
}
