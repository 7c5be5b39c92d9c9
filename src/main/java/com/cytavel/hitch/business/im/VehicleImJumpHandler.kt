/*
 * Handles the hitch chat route: reads the request URI's query parameters, packs them into a
 * HitchImDataEntity and starts HitchChatActivity with it. Missing string parameters become empty
 * strings and unparsable numbers fall back to defaults. After starting the activity it reports 200
 * to the callback.
 */
package com.cytavel.hitch.business.im

import android.app.Activity
import android.content.Intent
import com.cytavel.hitch.business.im.chat.HitchChatActivity
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.utils.HitchNumUtils
import com.cytavel.router.HelloUriCallback
import com.cytavel.router.HelloUriHandler
import com.cytavel.router.HelloUriRequest
import com.cytavel.vehicle.ext.toIntOrDefault

/**
 * 顺风车IM聊天接口，Schema参考Uri请求
 */
class VehicleImJumpHandler : HelloUriHandler() {
    companion object {
        const val HITCH_CHAT_PATH = "/hitch_chat"

        const val USER_ID_PARAM = "userId"
        const val BIZ_TYPE_PARAM = "bizType"
        const val JOURNEY_TYPE_PARAM = "journeyType"
        const val FROM_TYPE_PARAM = "fromType"
        const val PASSENGER_ORDER_GUID_PARAM = "passengerOrderGuid"
        const val DRIVER_ORDER_GUID_PARAM = "driverOrderGuid"
        const val USER_TYPE_PARAM = "userType"
        const val TO_USER_NAME_PARAM = "toUserName"
        const val TO_USER_AVATAR_PARAM = "toUserAvatar"
        const val TO_USER_AVATAR_INDEX_PARAM = "toUserAvatarIndex"
        const val ALLOW_SEND_MSG_PARAM = "allowSendMsg"
        const val ORDER_STATUS_PARAM = "orderStatus"
    }

    /**
     * Accepts every request, so handleInternal runs for any request that reaches this handler.
     */
    override fun shouldHandle(request: HelloUriRequest): Boolean = true

    override fun handleInternal(request: HelloUriRequest, callback: HelloUriCallback) {
        val targetUserId = request.getUri().getQueryParameter(USER_ID_PARAM) ?: ""
        val imBizType = request.getUri().getQueryParameter(BIZ_TYPE_PARAM)
        val journeyType = request.getUri().getQueryParameter(JOURNEY_TYPE_PARAM).toIntOrDefault(1)
        val sourceType = request.getUri().getQueryParameter(FROM_TYPE_PARAM) ?: ""
        val passengerOrderGuid = request.getUri().getQueryParameter(PASSENGER_ORDER_GUID_PARAM) ?: ""
        val driverOrderGuid = request.getUri().getQueryParameter(DRIVER_ORDER_GUID_PARAM) ?: ""
        val userType = request.getUri().getQueryParameter(USER_TYPE_PARAM) ?: ""
        val targetUserName = request.getUri().getQueryParameter(TO_USER_NAME_PARAM) ?: ""
        val targetUserAvatarUrl = request.getUri().getQueryParameter(TO_USER_AVATAR_PARAM) ?: ""
        // Uses standard toIntOrNull: "3" gives 3, while "x" or a missing parameter gives 0.
        val targetUserAvatarIndex = request.getUri().getQueryParameter(TO_USER_AVATAR_INDEX_PARAM)?.toIntOrNull() ?: 0
        val allowSendMsg = request.getUri().getQueryParameter(ALLOW_SEND_MSG_PARAM)?.toIntOrNull() ?: 0
        val orderStatus = request.getUri().getQueryParameter(ORDER_STATUS_PARAM).toIntOrDefault(0)

        val intent = Intent(request.getContext(), HitchChatActivity::class.java)
        val mHitchImDataEntity = HitchImDataEntity().apply {
            this.targetUserId = targetUserId
            // 4 is the fallback and is replaced below only when fromType parses. For example, "2"
            // gives 2, but an empty or missing fromType keeps 4.
            this.sourceType = 4
            // A parsed value of 0 or less falls back to 1. For example, bizType "3" stays 3 and
            // "0" becomes 1.
            this.imBizType = if (HitchNumUtils.parseIntOrZero(imBizType) > 0) HitchNumUtils.parseIntOrZero(imBizType) else 1  //默认为1
            this.orderId = passengerOrderGuid
            this.driverOrderId = driverOrderGuid
            // For example, status 15 marks a pre-order and 20 does not; the default 0 counts as
            // pre-order.
            this.isPreOrder = orderStatus < 20   //orderStatus<20不包含在行程中
            this.journeyType = journeyType
            this.targetUserName = targetUserName
            this.targetUserAvatarUrl = targetUserAvatarUrl
            this.targetUserAvatarIndex = targetUserAvatarIndex
            sourceType.toIntOrNull()?.let {
                this.sourceType = it
            }
            userType.toIntOrNull()?.let {
                this.userRole = it
            }
            this.allowSendMsg = allowSendMsg
        }
        // The activity must read the entity back under this same key.
        intent.putExtra("key_hitch_im_data", mHitchImDataEntity)

        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context,
        // such as the application context.
        if (request.getContext() !is Activity) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }

        request.getContext().startActivity(intent)

        // Reached only if startActivity did not throw.
        callback.onComplete(200)

        return
    }
}
