package com.cytavel.user.service.services.message

/**
 * Description: 消息状态通知
 */
interface IMessageChangeObserver {

    /**
     * 通知消息数量
     * @param messageCount 消息数量
     * @param activityStatus 活动消息是否有消息
     */
    fun onMessageCountChange(messageCount: Int, activityStatus: Boolean)

}
