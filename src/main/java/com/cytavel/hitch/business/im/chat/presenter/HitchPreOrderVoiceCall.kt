/*
 * Decides from an IM conversation's message history whether to show one-time pre-order call
 * prompts, and asks the server whether a voice call may be placed. The prompts are shown only when
 * the remote A/B switch is on or the allowed flag is set. Each prompt kind is recorded in shared
 * preferences under a key made of the sender id, the target id and the kind, so a recorded prompt
 * is not fired again. notifyPreOrderCall and allowPreOrderCallShow share that record and the
 * enabled flag: a 228 answer seen by allowPreOrderCallShow stops later notifyPreOrderCall calls on
 * this instance. All network and storage work runs in coroutines launched on the supplied
 * CoroutineSupport.
 */
package com.cytavel.hitch.business.im.chat.presenter

import android.content.Context
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.im.chat.model.api.HitchCheckVoiceCallRequest
import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.model.repo.HitchImRepo
import com.cytavel.imbundle.ImData
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.ui.widget.HMUIToast
import kotlinx.coroutines.launch

class HitchPreOrderVoiceCall(
    private val context: Context,
    private val coroutine: CoroutineSupport
) {

    companion object {
        /**
         * Used as the kind suffix of preference keys: ONE for the first outgoing-direction message
         * and TWO for the first incoming one, both under businessType 2, and THREE for the first
         * outgoing-direction message under businessType 1.
         */
        const val CALL_TYPE_ONE = 1
        const val CALL_TYPE_TWO = 2
        const val CALL_TYPE_THREE = 3
    }

    private var listener: IPreOrderCallListener? = null
    private var allowed = false
    /**
     * Starts true and is set false only by a 228 response. This class never sets it back to true.
     */
    private var enabled = true

    fun clearListener() {
        listener = null
    }

    fun setListener(listener: IPreOrderCallListener?) {
        this.listener = listener
    }

    /**
     * 允许随时发送预约联系我消息，无需考虑AB开关
     */
    fun setAllowed(allowed: Boolean = false) {
        this.allowed = allowed
    }

    /**
     * 记录消息类型
     */
    private fun markVoiceCallShown(targetUserNewId: String?, type: Int) {
        // Example key: sender "a", target "b" and type 2 give "a_b_2". Nothing is written when
        // either id is empty, so isVoiceCallShown keeps returning false and the prompt can fire
        // again.
        val sendUserNewId = ImManager.getUserNewId()
        if (sendUserNewId.isNotEmpty() && !targetUserNewId.isNullOrEmpty()) {
            SPHandle.getInstance(
                context, HitchSPConfig.getImVoiceCallSpName()
            ).putBoolean("${sendUserNewId}_${targetUserNewId}_$type", true)
        }
    }

    /**
     * 判断是否发送过该消息
     */
    private fun isVoiceCallShown(targetUserNewId: String?, type: Int): Boolean {
        val sendUserNewId = ImManager.getUserNewId()
        if (sendUserNewId.isNotEmpty() && !targetUserNewId.isNullOrEmpty()) {
            return SPHandle.getInstance(
                context, HitchSPConfig.getImVoiceCallSpName()
            ).getBoolean("${sendUserNewId}_${targetUserNewId}_$type")
        }
        return false
    }

    /**
     * 根据会话消息判断如何显示预约联系我文案，仅处理 imType 为 10 的情况
     */
    fun notifyPreOrderCall(
        targetUserNewId: String,
        imType: Int,
        businessType: Int,
        imBizType: Int = 1
    ) {
        if (imBizType != 1) {
            return
        }

        if (imType != 10) {
            return
        }

        // These checks run before launching, so a rejected call starts no coroutine.
        if (!this.enabled) {
            return
        }

        coroutine.launch {
            val abTest = HitchABTestManager.checkAbTestResult("hitch.im.check.voiceCall") || allowed

            if (!abTest) {
                return@launch
            }

            var list: List<ImMessage>?

            try {
                // A read failure is treated like an empty history. With a null list, both filtered
                // lists are null, every size check below is false, and nothing fires.
                list = ImData.getMsgs(imBizType, targetUserNewId)
            } catch (e: Exception) {
                e.printStackTrace()
                list = null
            }

            //接收者不是当前用户的消息
            val received = list?.filter {
                // Keeps messages whose recipient is not the current user, limited to types 1, 2,
                // 10 and 13.
                it.toUserGuid != ImManager.getUserNewId() && (it.type == 1
                        || it.type == 2 || it.type == 10
                        || it.type == 13)
            }

            //接收者是当前用户的消息
            val sent = list?.filter {
                // Keeps messages addressed to the current user. Unlike the list above, this one
                // also accepts type 12.
                it.toUserGuid == ImManager.getUserNewId() && (it.type == 1 ||
                        it.type == 2 || it.type == 10
                        || it.type == 12 || it.type == 13)
            }

            // A prompt fires only when exactly one matching message exists. For example, once a
            // second such message arrives the size is 2, and that prompt can no longer trigger.
            // The kind is marked before the listener runs.
            if (businessType == 2) {
                if (received?.size == 1 && !isVoiceCallShown(
                        targetUserNewId,
                        CALL_TYPE_ONE
                    )
                ) {
                    markVoiceCallShown(targetUserNewId, CALL_TYPE_ONE)
                    listener?.onReceivedPreOrderCall()
                }
            }

            // This is a separate check from the one above, so one call can fire both businessType
            // 2 prompts.
            if (businessType == 2) {
                if (sent?.size == 1 && !isVoiceCallShown(
                        targetUserNewId,
                        CALL_TYPE_TWO
                    )
                ) {
                    markVoiceCallShown(targetUserNewId, CALL_TYPE_TWO)
                    listener?.onSentPreOrderCall()
                }
            }

            if (businessType == 1) {
                if (received?.size == 1 && !isVoiceCallShown(
                        targetUserNewId,
                        CALL_TYPE_THREE
                    )
                ) {
                    markVoiceCallShown(targetUserNewId, CALL_TYPE_THREE)
                    listener?.onPreOrderCallAllowed()
                }
            }

        }
    }

    /**
     * 允许显示预约联系我消息
     */
    fun allowPreOrderCallShow(
        targetUserNewId: String,
        orderGuid: String,
        orderStatus: Int,
        callback: (() -> Unit)? = null
    ) {

        // Only order status 10 proceeds. Any other status returns without contacting the server.
        if (orderStatus != 10) {
            return
        }

        coroutine.launch {

            val abTest = HitchABTestManager.checkAbTestResult("hitch.im.check.voiceCall") || allowed

            if (!abTest) {
                return@launch
            }

            val request = HitchCheckVoiceCallRequest().apply {
                senderUserNewId = ImManager.getUserNewId()
                this.targetUserNewId = targetUserNewId
                this.orderGuid = orderGuid
                statusType = orderStatus.toString()
            }
            val response = HitchImRepo.getHitchCheckVoiceCall(request)
            // 228 时关闭预约联系我提示
            if (response.code == 228) {
                enabled = false
                return@launch
            }

            // The callback runs only if a TWO or THREE prompt was already recorded for this
            // target.
            if (isVoiceCallShown(targetUserNewId, CALL_TYPE_TWO)
                || isVoiceCallShown(targetUserNewId, CALL_TYPE_THREE)
            ) {
                callback?.invoke()
            }
        }
    }

    fun checkVoiceCallPermission(
        targetUserNewId: String?,
        orderGuid: String?,
        statusType: Int?,
        voiceCallback: (() -> Unit)? = null
    ) {
        val voiceCallRequest = HitchCheckVoiceCallRequest().apply {
            senderUserNewId = ImManager.getUserNewId()
            this.targetUserNewId = targetUserNewId
            this.orderGuid = orderGuid
            // A null statusType becomes the string "null", because toString on a nullable Int does
            // not throw.
            this.statusType = statusType.toString()
        }

        coroutine.launch {
            val response = HitchImRepo.getHitchCheckVoiceCall(voiceCallRequest)
            response.data?.apply {
                // The callback runs only on code 0 with voiceCallStatus 1. Otherwise execution
                // falls through: code 227 shows the server message as a toast, and other codes are
                // ignored.
                if (response.code == 0 && voiceCallStatus == 1) {
                    voiceCallback?.invoke()
                    return@launch
                }
            }
            if (response.code == 227) {
                HMUIToast.toast(context, response.msg)
            }
        }
    }

    interface IPreOrderCallListener {
        fun onReceivedPreOrderCall()
        fun onSentPreOrderCall()
        fun onPreOrderCallAllowed()
    }
}
