/*
 * Describes one outgoing IM message for the hitch.im.message action: the target user, order and
 * message IDs, type codes and content, plus an optional ext map. Scene values come from the
 * companion constants.
 */
package com.cytavel.hitch.business.im.chat.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.im.message")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchSendImMessageRequest : HitchApiModel() {

    /**
     * Compared against MSG_SCENE_TYPE_TEMPORARY; the default of 0 matches no companion constant.
     */
    var msgSceneType: Int = 0

    /**
     * 活动或安全消息中心消息类型
     */
    var msgType: Int = 0

    /**
     * 快捷消息，10001,10002等
     */
    var quickMsgType: Int? = null

    /**
     * 1=C端消息、2=工单消息，1和2为必填，其他数字都是安全消息种类
     */
    var sendType: Int = 0

    /**
     * 安全消息必填，type 1 来源 2线上滴滴 3线下滴滴 4营销小助手
     */
    var source: Int = 0

    /**
     * 接收该条消息用户ID
     */
    var targetUserId: String = ""

    /**
     * 消息内容
     */
    var content: String = ""

    var orderGuid: String = ""


    var msgId: String = ""

    /**
     * 业务类型 1:普通拼车 2:safe安全消息
     */
    var bizType: Int = 1

    /**
     * IM消息生成场景
     * 1:IM消息正常跟随真实行程
     * 2:加速送跟车安全消息
     */
    var sceneType: Int = SCENE_TYPE_NORMAL

    var hitchPercent: String = ""

    // 扩展信息,部分场景使用
    var ext: HashMap<String,Any>? = HashMap()


    /**
     * SCENE_TYPE_NORMAL and MSG_SCENE_TYPE_TEMPORARY both equal 1, but they belong to different
     * fields, sceneType and msgSceneType.
     */
    companion object {
        const val SCENE_TYPE_NORMAL = 1
        const val MSG_SCENE_TYPE_TEMPORARY = 1
        const val SCENE_TYPE_SUPER_HITCH = 2
    }
}
