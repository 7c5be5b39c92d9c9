/*
 * Declares the screen entry points of the hitch feature. Every method takes an Android Context to
 * start from. Those that open a specific flow also take a model object carrying that flow's data,
 * such as DriverAudit, HitchImChatEntity or HitchPublishEntity.
 */
package com.cytavel.routerprotocol.service.hitch.services

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.cytavel.routerprotocol.service.hitch.services.model.DriverAudit
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImChatEntity
import com.cytavel.routerprotocol.service.hitch.services.model.HitchNaviParam
import com.cytavel.routerprotocol.service.hitch.services.model.HitchPublishEntity

/**
 * Only startNavigation also needs a FragmentManager, beside its HitchNaviParam, and both
 * driver-audit methods take the same DriverAudit type.
 */
interface IHitchActivityService {

    /**
     * 打开主页
     */
    fun openHitchPage(context: Context)

    /**
     * 打开订单列表
     */
    fun openHitchOrders(context: Context)

    /**
     * 打开司机认证流程
     */
    fun openDriverAudit(context: Context, audit: DriverAudit)

    /**
     * 打开司机认证流程
     */
    fun submitDriverAudit(context: Context, audit: DriverAudit)

    /**
     * 打开IM聊天界面
     */
    fun openImChat(context: Context, im: HitchImChatEntity)

    /**
     * 打开拼车发单
     */
    fun openPublish(context: Context, param: HitchPublishEntity)

    /**
     * 拼车导航
     */
    fun startNavigation(context: Context, fragmentManager: FragmentManager, param: HitchNaviParam)

    /**
     * 打开行程单
     */
    fun openHitchHistory(context: Context)

}
