/*
 * Defines the string keys and slash-prefixed page paths used for hitch scheme navigation, and maps
 * a few of the keys to target activity class names. Every constant sits in the companion object as
 * a compile-time string. findRoute looks a key up in routeTable and returns a pair of a fully
 * qualified class name and an optional extra argument string.
 */
package com.cytavel.hitch.business.scheme

import com.cytavel.bundlelibrary.scheme.SchemeConfig

/**
 * Description :拼车scheme配置类
 */

class HitchSchemeConfig : SchemeConfig() {
    /**
     * Constants without a leading slash are bare keys, and those starting with a slash are page
     * paths. Only five of the bare keys have entries in routeTable.
     */
    companion object {
        const val driverRouteManage = "driver_route_manage"// 司乘-管理线路

        const val paxRouteManage: String = "pax_route_manage"//司乘-管理线路

        const val emergencyContact: String = "emergency_contact"//司乘-紧急联系人

        const val driverRouteAdd: String = "driver_route_add"//司乘-添加线路

        const val paxRouteAdd: String = "pax_route_add"//司乘-添加线路

        const val securityCenter: String = "security_center"//安全中心

        const val transferDetail: String = "transfer_detail"//转乘详情

        const val driverHomePath: String = "/app_hitch_station/driver_home"//驾驶端首页

        const val paxPublishOrderPath: String = "/hitch_pax_publish_order"//乘客发单

        const val myMessagePath = "/puhui/my/message"//我的消息

        const val hitchType = "hitch_type"//拼车类型

        const val detailsPath = "/hitch_details"//订单详情页

        const val matchPath = "/hitch_match"//匹配页面

        const val driverOrderListPath = "/hitch_driver_order_list"//司机订单列表

        const val driverCancelOrderPath = "/hitch_driver_cancel_order"//司机取消订单页面

        const val passengerCancelOrderPath = "/hitch_passenger_cancel_order"//乘客取消页面

        const val linePath = "/hitch_line"//线路详情页面

        const val paxUserInfo: String = "pax_user_info"//乘客用户信息

        const val driverUserInfo: String = "driver_user_info"//司机用户信息

        const val webPath = "/hitch_web"//web页面

        const val inviteCarownerPath = "/hitch_invite_carowner"//邀请车主

        const val invitePassengerPath = "/hitch_invite_passenger"//邀请乘客

        const val chatPath = "/hitch_chat"//乘客、车主聊天页面

        const val paxPushPublishPath = "/hitch_paxpush_publish"//乘客推单

        const val superDetailPath = "/super_hitch_detail"//超级拼车订单详情页

        const val expressDetailsPath = "/express_details"//订单详情页

        const val customPagePath = "/hitch/custom_page"//自定义页面

        const val driverServicePath = "/app_driver_service_vc"//司机服务页面

        const val messageCenterPath = "/puhui/message_center"//消息中心

        const val transferPath = "/hitch_transfer"//换乘人页面

        const val driverRouteAddPath = "/hitch_driver_route_add"//司机添加线路

        const val driverPublishOrderPath = "/hitch_driver_publish_order"//司机发布订单

        const val driverPushPublishPath = "/hitch_driverpush_publish"//司机推单

        const val driverPreorderDetailPath = "/hitch_driver_preorder_detail"//预发布司机订单

        /**
         * Maps each key to a pair of an activity class name and an extra argument. The driver and
         * passenger variants of route management share one activity, as do the two route-adding
         * variants. Each pair differs only in the second element, which is
         * "intent_is_passenger=true" for the passenger key and null for the driver key. Class
         * names are plain strings, so a renamed activity is not caught at compile time.
         */
        private val routeTable = mapOf<String, Pair<String, String?>>(
                driverRouteManage to ("com.cytavel.hitch.business.route.manager.HitchRouteManagerActivity" to null),
                paxRouteManage to ("com.cytavel.hitch.business.route.manager.HitchRouteManagerActivity" to "intent_is_passenger=true"),
                emergencyContact to ("com.cytavel.hitch.business.securitycenter.EmergencyContactActivity" to null),
                driverRouteAdd to ("com.cytavel.hitch.business.route.edit.HitchRouteEditActivity" to null),
                paxRouteAdd to ("com.cytavel.hitch.business.route.edit.HitchRouteEditActivity" to "intent_is_passenger=true")
        )

        /**
         * This is a plain map lookup. A null scheme, any path constant, or a key with no table
         * entry such as securityCenter or hitchType all yield null. For example,
         * findRoute(paxRouteAdd) returns the route edit activity name paired with
         * "intent_is_passenger=true".
         */
        fun findRoute(scheme: String?) = routeTable[scheme]
    }

}
