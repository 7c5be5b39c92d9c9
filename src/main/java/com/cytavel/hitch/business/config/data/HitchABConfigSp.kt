package com.cytavel.hitch.business.config.data

import com.cytavel.hitchplatform.sp.SpKey

/**
 * The driver home's experiment values, per user. ABSnapshotHolder takes the snapshot ones once a
 * start; HitchRouteTabUtil reads the route-tab switches.
 */
interface HitchABConfigSp {

    /** 发单模块实验组：0 对照组（展示出发时间），2 不展示一键发单 */
    @get:SpKey(key = "sp_hitch_ab_snapshot_type", isUserKey = true)
    @set:SpKey(key = "sp_hitch_ab_snapshot_type", isUserKey = true)
    var snapshotType: Int

    /** 实验快照序号，随发布行程上报 */
    @get:SpKey(key = "sp_hitch_ab_snapshot_seq", isUserKey = true)
    @set:SpKey(key = "sp_hitch_ab_snapshot_seq", isUserKey = true)
    var snapshotSeq: String

    /** 非 0 时一键发单不做出发时间校验 */
    @get:SpKey(key = "sp_hitch_ab_all_car_throw_free", isUserKey = true)
    @set:SpKey(key = "sp_hitch_ab_all_car_throw_free", isUserKey = true)
    var allCarThrowFree: Int

    @get:SpKey(key = "sp_hitch_ab_journey_type", isUserKey = true)
    @set:SpKey(key = "sp_hitch_ab_journey_type", isUserKey = true)
    var journeyType: Int

    /** 常用路线 Tab 开关 */
    @get:SpKey(key = "sp_hitch_ab_route_tab_enabled", isUserKey = true)
    @set:SpKey(key = "sp_hitch_ab_route_tab_enabled", isUserKey = true)
    var routeTabEnabled: Boolean

    /** 为 true 时不记忆常用路线 Tab */
    @get:SpKey(key = "sp_hitch_ab_route_tab_memory_disabled", isUserKey = true)
    @set:SpKey(key = "sp_hitch_ab_route_tab_memory_disabled", isUserKey = true)
    var routeTabMemoryDisabled: Boolean

    /** 路线输入的有效分钟数 */
    @get:SpKey(key = "sp_hitch_ab_route_input_expire_minutes", isUserKey = true)
    @set:SpKey(key = "sp_hitch_ab_route_input_expire_minutes", isUserKey = true)
    var routeInputExpireMinutes: Int
}
