/*
 * Declares the closed set of one-shot UI events for the auto-receive order screen, each a data
 * class whose fields carry that event's payload, such as a message, a flag, a page position or the
 * chosen settings.
 */
package com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.event

import com.cytavel.hitch.business.model.model.entity.AutoReceiveCondition
import com.cytavel.mvi.core.UISingleEvent

/**
 * Because the class is sealed, every subtype lives in this file, so a `when` over these events can
 * be exhaustive; a new subtype makes such handlers fail to compile until they cover it.
 */
sealed class HitchDriverAutoReceiveOrderUISingleEvent : UISingleEvent {

    /**
     * 人脸拦截事件
     */
    data class FaceVerifyEvent(val msg: String) : HitchDriverAutoReceiveOrderUISingleEvent()

    /**
     * 展示toast
     */
    data class ShowToastEvent(val msg: String) : HitchDriverAutoReceiveOrderUISingleEvent()

    /**
     * 初始化事件完成，成功or失败
     */
    data class InitEvent(val success: Boolean) : HitchDriverAutoReceiveOrderUISingleEvent()

    /**
     * 正在加载事件
     */
    data class BtoLoadingEvent(val show: Boolean) : HitchDriverAutoReceiveOrderUISingleEvent()

    /**
     * 定位当前page
     */
    data class ScrollPageEvent(val position: Int) : HitchDriverAutoReceiveOrderUISingleEvent()

    /**
     *  推送event给上级页面
     */
    data class PopPageCallbackEvent(val refresh: Boolean,
                                    val showWXAlert: Boolean, val type:Int, val settings : AutoReceiveCondition? = null) : HitchDriverAutoReceiveOrderUISingleEvent()

    /**
     * 保存草稿
     */
    data class SaveDraftCallbackEvent(val result: Boolean) : HitchDriverAutoReceiveOrderUISingleEvent()
}
