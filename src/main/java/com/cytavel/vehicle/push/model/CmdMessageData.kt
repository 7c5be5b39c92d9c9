/*
 * Holds one pushed command message: command name, business code, sync id and content, sync type
 * and two timestamps. @Keep stops code shrinking from renaming or removing the class or its
 * fields.
 */
package com.cytavel.vehicle.push.model

import androidx.annotation.Keep

@Keep
class CmdMessageData {
    /**
     * 编排类型
     */
    @Keep
    val cmdName: String = ""

    /**
     * 业务编码
     */
    @Keep
    val bizCode: String = ""

    /**
     * 逻辑同步id
     */
    @Keep
    var syncId = 0L
        private set

    /**
     * 同步内容
     */
    @Keep
    var syncContent: Any? = null
        private set

    /**
     * 同步类型
     * 1 : PUSH
     */
    @Keep
    var syncType: Int = 0
        private set

    /**
     * 推送时间戳
     */
    @Keep
    var sendTime: Long = 0
        private set

    /**
     * 产生通道指令时间戳
     */
    @Keep
    var createTime: Long = 0
        private set


    companion object {
        /**
         * syncType defaults to 0, the same value as PULL_PUSH.
         */
        const val PULL_PUSH = 0
        const val PUSH_ONLY = 1
    }
}
