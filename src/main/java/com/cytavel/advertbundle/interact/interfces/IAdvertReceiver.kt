package com.cytavel.advertbundle.interact.interfces

/**
 * 广告调度器
 */
interface IAdvertReceiver {
    /**
     * 注册广告回调
     */
    fun registerCallback(callback: IOnAdvertCallback)


    /**
     * 移除通知
     */
    fun unscheduleAdvert(id: String)

    /**
     * 延迟创建阻断型弹窗
     * @param delayTime 延时时间
     */
    fun scheduleBlockAdvert(
        id: String,
        delayTime: Long,
        callback: IOnBlockAdvertCallback
    )


    /**
     * 释放调度器
     */
    fun release()

    /**
     * 主动取消广告
     */
    fun dismissAdvert(msgId: String)
}
