/*
 * Opens driver navigation from any Context, falling back to ActivityUtils' top activity when the
 * context is not an Activity. openNavigation converts the params to an entity and hands it to
 * HitchNavigationManager to run its flow. openInnerNavi first validates the params, then starts
 * HitchDriverMapOrderDetailActivity with the entity and routing flags as Intent extras. Both
 * methods return after a debug log when no Activity is available.
 */
package com.cytavel.hitch.business.order.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.ActivityUtils
import com.cytavel.hitch.business.order.details.newdriver.HitchDriverMapOrderDetailActivity
import com.cytavel.publicbundle.logger.Logger

/**
 * 内置导航路由管理类
 *
 * **使用场景：**
 * 直接跳转到内置导航页面的场景，提供统一的导航能力。
 *
 *
 *
 * **使用方式：**
 * ```kotlin
 * HitchInnerNaviRouteManager.openInnerNavi(context, params)
 * ```
 *
 *
 *
 * **参数校验：**
 * - 自动校验参数有效性
 * - 校验失败会输出Logger.d日志
 */

object HitchInnerNaviRouteManager {

    private const val TAG = "HitchInnerNaviRouteManager"

    /**
     * 通过导航管理类启动导航
     *
     * @param context 上下文
     * @param params 导航参数
     */
    fun openNavigation(context: Context, params: HitchInnerNaviParams) {
        // 获取 Activity
        val activity = context as? Activity ?: ActivityUtils.getTopActivity()
        // With no Activity nothing can be started, so the method logs and returns without telling
        // the caller.
        if (activity == null) {
            Logger.d(TAG, "无法获取 Activity，无法启动导航")
            return
        }

        // 转换为 entity
        val entity = params.toNavigationEntity()
        // Unlike openInnerNavi, this path does not call isValid before converting and starting the
        // flow.
        HitchNavigationManager.create(activity).setNavigationEntity(entity).startNavigationFlow(params.shouldUseStartAddress())
    }

    /**
     * 打开内置导航页面
     * 
     * @param context 上下文
     * @param params 导航参数
     */
    fun openInnerNavi(context: Context, params: HitchInnerNaviParams) {
        // Validation comes before the entity conversion and the Activity lookup, so invalid params
        // never reach either step.
        if (!params.isValid()) {
            Logger.d(TAG, "参数校验失败: $params")
            return
        }
        
        // 转换为 entity
        val entity = params.toNavigationEntity()
        
        // 获取 Activity
        val activity = context as? Activity ?: ActivityUtils.getTopActivity()
        if (activity == null) {
            Logger.d(TAG, "无法获取 Activity，无法启动内置导航")
            return
        }
        
        // 创建 Intent 启动导航页面
        val intent = Intent(activity, HitchDriverMapOrderDetailActivity::class.java)
        // These extra keys are plain string literals, and the detail activity must read them back
        // under exactly the same names.
        intent.putExtra("key_has_start_address", params.shouldUseStartAddress())
        intent.putExtra("key_order_detail_entity", entity)
        intent.putExtra("key_order_status", params.orderStatus)
        
        // 设置跳转来源为路由模式
        intent.putExtra("key_from_route", true)
        
        // 设置导航目标类型
        intent.putExtra("key_navi_target_type", params.naviTargetType)
        
        // 设置行程guid
        intent.putExtra("key_source_pax_journey_guid", params.sourcePaxJourneyGuid)
        // The journey guid and departure scene are forwarded unchanged; a null value is still put
        // as an extra.
        intent.putExtra("key_departure_scene", params.departureScene)
        
        // 启动导航页面
        activity.startActivity(intent)
    }
}
