/*
 * Builds the string keys under which the hitch module stores its flags, counts, times and caches,
 * and hands out SPHandle instances that all open the one preference store named by hitchSpName.
 * Most keys pass through withUserSuffix, which appends the current user's guid read from
 * DBAccessor at the moment of the call. That gives each account on the device its own entries,
 * while keys returned bare are shared by every account; appendLocationSuffix keeps a key per city
 * instead. Because the key functions and property getters rebuild the string on every call, a key
 * read after an account switch points to the new user's entry. The handle getters differ only in
 * where they take their Context: getSpHandle uses the caller's, defaultSpHandle the application's.
 */
package com.cytavel.hitch.business.config

import android.app.Application
import android.content.Context
import com.blankj.utilcode.util.Utils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.common.util.getApplication
import com.cytavel.mapbundle.LocationManager
import com.cytavel.publicbundle.sp.SPHandle

/**
 * Every member is reached through the object itself or through instance, which returns this same
 * object.
 */
object HitchSPConfig {
    //司机支付开关恢复
    fun driverPaymentRecoverKey() = "hitch_driver_payment_recover"

    /**
     * Kept per city rather than per user: the base name of redPacketHitchV2Key followed by the
     * city code read when the property is accessed, e.g. city code "310100" gives
     * "sp_red_packet_hitch_v2_310100".
     */
    val redPacketHitchV2LocationKey: String
        get() = appendLocationSuffix(sHitchBusinessV2Name)

    /**
     * Same base name as redPacketHitchV2LocationKey but with the user guid appended, e.g. guid
     * "u1" gives "sp_red_packet_hitch_v2_u1".
     */
    fun redPacketHitchV2Key(): String {
        return withUserSuffix(sHitchBusinessV2Name)
    }

    fun redPacketHitchConfigKey(): String {
        return withUserSuffix(sHitchConfigName)
    }

    fun creditLevelKey(): String {
        return withUserSuffix("key_credit_level")
    }

    fun cancelRetainTimesKey(): String {
        return withUserSuffix("key_cancle_retain_times")
    }

    fun creditTipKey(): String {
        return withUserSuffix("key_credit_tip")
    }

    fun creditScoreKey(): String {
        return withUserSuffix("key_credit_score")
    }

    fun marketCornerKey(): String {
        // Returned without a user suffix, so all accounts on the device read and write one shared
        // entry.
        return "sp_market_corner"
    }

    fun driverMatchCardKey(): String {
        return withUserSuffix("key_driver_match_card")
    }

    fun driverMatchShareCardKey(): String {
        return withUserSuffix("key_driver_match_share_card")
    }

    fun driverShowPrePayDialogKey(): String {
        // Also shared across accounts, unlike the per-user driver keys around it.
        return "key_driver_show_pre_pay_dialog"
    }

    fun pushGuideDialogKey(): String {
        return withUserSuffix("sp_push_guide_dialog")
    }

    fun pushGuideTipKey(): String {
        return withUserSuffix("sp_push_guide_tip")
    }

    /** Stored true once the IM chat's album entry was opened, after which its tip no longer shows. */
    fun getAlbumOptionTipKey(): String {
        return withUserSuffix("sp_im_album_option_tip")
    }


    // The chat page's offline-user popup: how many times it has shown and when it last did.
    val onlinePopCountKey: String
        get() = withUserSuffix("sp_im_online_pop_count")

    val onlinePopTimeKey: String
        get() = withUserSuffix("sp_im_online_pop_time")

    fun passengerFirstOrderKey() = withUserSuffix("key_pax_first_order")

    fun passengerReceivedOrderTipsKey() = "hitch_passenger_received_order_tips"

    /**
     * Returns exactly passengerReceivedOrderTipsKey(), so both names address one stored value.
     */
    fun getPassengerReceivedOrderTipsKey() = passengerReceivedOrderTipsKey()

    //乘客
    fun passengerBargainingSingleKey() = "hitch_passenger_received_order_bargaining_single"

    //司机
    fun driverAutoConfirmDialogOrderKey() = "hitch_driver_auto_confirm_dialog_order"
    //司机
    fun driverNavigationTipsKey() = withUserSuffix("key_driver_navigation_tips")

    //导航设置
    fun navigateSetKey() = withUserSuffix("key_navigate_set")

    //车主是否开启自动发单（首页搜索埋点 business_putType）
    fun getPutTypeKey() = withUserSuffix("key_driver_auto_publish_put_type")

    //订单是否汇报至高德
    fun driverOrderReportToAmapKey() = withUserSuffix("hitch_key_driver_order_report_to_amap")

    /**
     * Plain keys with no suffix; the returned strings are the same for every user and every call.
     */
    fun hitchKeyType() = "hitch_key_type"
    fun hitchPlatformKeyType() = "hitch_platform_key_type"
    //司机入口显隐
    fun driverEntranceShowKey() = withUserSuffix("hitch_key_is_show_driver_entrance")

    fun driverArriveDestTipsKey() = withUserSuffix("hitch_key_drier_arrive_dest_tips")

    //到达上车点引导
    fun getArriveStartKey() = withUserSuffix("hitch_key_driver_arrive_start_guide")

    //乘客是否已显示过匹配动效动画
    fun passengerHasShownMatchGuideKey() = withUserSuffix("key_pax_has_shown_match_guide")

    //小tab的显隐
    fun xtabIconShowKey() = withUserSuffix("hitch_xtab_icon_show")

    //快递图标显隐
    fun expressIconShowKey():String{
        return withUserSuffix("hitch_express_icon_show")
    }

    //发布页是否勾选拼车
    fun publishIsChooseCarPoolKey() = "key_publish_is_choose_car_pool"

    /**
     * Separate from publishIsChooseCarPoolKey, and like it shared by all accounts.
     */
    fun publishIsChooseCarPoolComfortKey() = "key_publish_is_choose_car_pool_comfort"

    fun driverAuditFailureKey() = withUserSuffix("driver_audit_failure")

    fun driverAuditRegisterSuccessKey() = withUserSuffix("driver_audit_register_success")

    fun passengerPublishTaxiTipClosedKey() = withUserSuffix("key_pax_publish_taxi_tip_closed")

    fun passengerPublishDiscountPoolTipClosedKey() = withUserSuffix("key_pax_publish_discount_pool_tip_closed")

    //司机默认接单车型
    fun driverUseDefaultCarKey() = "key_driver_use_default_car"

    //预免费通话控制显示相关
    fun preOrderVoiceCallNoticeKey() = "sp_pre_order_voice_call_notice"

    //司机拼车座位状态提示
    fun driverSeatStatusTipCountKey() = withUserSuffix("sp_driver_seat_status_tip_count")
    /**
     * Pairs with driverSeatStatusTipCountKey: both read the guid at call time, so a user's tip
     * count and closed flag always belong to the same account.
     */
    fun driverSeatStatusTipClosedKey() = withUserSuffix("sp_driver_seat_status_tip_closed")

    //乘客是否显示快递发货图片的tip
    fun passengerSendExpressPicTipKey() = withUserSuffix("sp_pax_send_express_pic_tip")
    //司机是否显示乘客上传发货图片的tip
    fun driverSendExpressPicTipKey() = withUserSuffix("sp_driver_send_express_pic_tip")

    //IM聊天更多区域的红点
    fun chatMoreRedDotTipKey() = withUserSuffix("sp_chat_more_red_dot_tip")

    //判断当前在线状态引导本地控制，包括：弹框展示次数，展示时间
    fun imOnlineStatusGuideTimesKey() = "key_im_online_status_guid_times"
    /**
     * Unlike onlinePopCountKey and onlinePopTimeKey above, this times/last-time pair carries no
     * user suffix and so is shared by all accounts.
     */
    fun imOnlineStatusGuideLastTimeKey() = "key_im_online_status_guid_last_time"

    // Store of the pre-order voice-call marks (HitchPreOrderVoiceCall), one key per user pair and type.
    fun getImVoiceCallSpName() = "hitch_im_voice_call"

    //在线状态，上传位置的频率
    fun locationReportFrequencyConfigKey() = "key_location_report_frequency_config"

    /**
     * Forwards to getSpHandle, as do getInstance, getSp and getPreferences below, so every one of
     * these names opens the one store hitchSpName.
     */
    fun getSpUtil(context: Context?): SPHandle = getSpHandle(context)

    /**
     * SPHandle.newInstance is called on each request; only the Context varies, the store name is
     * always hitchSpName.
     */
    fun getSpHandle(context: Context?): SPHandle {
        // Without a context (a fragment that is not attached yet) the application's store is used.
        return SPHandle.newInstance(context ?: getApplication() ?: Utils.getApp(), hitchSpName)
    }

    // Callers reach this object as HitchSPConfig.instance and its handles as getInstance/getDefaultSpHandle.
    val instance: HitchSPConfig get() = this

    /**
     * Takes a non-null Context, so the application fallback inside getSpHandle is never reached
     * from this entry.
     */
    fun getInstance(context: Context): SPHandle = getSpHandle(context)

    fun getSp(context: Context?): SPHandle = getSpHandle(context)

    fun getPreferences(context: Context?): SPHandle = getSpHandle(context)

    //车主首页匹配状态
    val matchStateKey: String
        get() = withUserSuffix("key_driver_match_state")

    //车主首页是否提醒进行中订单
    fun getPendingOrderDialogKey() = withUserSuffix("key_driver_pending_order_dialog")

    //车主首页公告开关
    fun getAnnounceSwitchKey() = withUserSuffix("key_driver_announce_switch")

    /**
     * Returns an empty string when LocationManager has no city code, so callers never get null
     * from here.
     */
    fun getCityCode(): String = LocationManager.getInstance().cityCode ?: ""

    /** Whether the driver turned auto-publish on, per city, under getPutTypeKey (首页搜索埋点 business_putType). */
    fun getAutoPublishRecord() = AutoPublishRecord(defaultSpHandle())

    /**
     * Builds its key from getPutTypeKey() on each isSelected call, so the key follows the current
     * user as well as the city passed in.
     */
    class AutoPublishRecord(private val spHandle: SPHandle) {
        // Key example: guid "u1" and city "0571" give "key_driver_auto_publish_put_type_u1_0571";
        // a null cityCode is written as the text "null" by the string template, giving a key
        // ending in "_null".
        fun isSelected(cityCode: String?): Boolean = spHandle.getBoolean("${getPutTypeKey()}_$cityCode")
    }

    /**
     * getDefaultSpHandle, hitchSp and getDriverSp all return defaultSpHandle(), the
     * application-context handle on the same hitchSpName store.
     */
    fun getDefaultSpHandle(): SPHandle = defaultSpHandle()

    fun hitchSp(): SPHandle = defaultSpHandle()

    // The driver pages keep their entries (the page root source among them) in this store.
    fun getDriverSp(): SPHandle = defaultSpHandle()

    // Kotlin callers also read the handle as a property (HitchSPConfig.instance.defaultSpHandle).
    val defaultSpHandle: SPHandle
        /**
         * The rename is needed because the property's default JVM getter, getDefaultSpHandle,
         * would clash with the function getDefaultSpHandle() declared above; Java callers see it
         * as defaultSpHandleValue().
         */
        @JvmName("defaultSpHandleValue") get() = defaultSpHandle()

    /**
     * Falls back to Utils.getApp() when the application the hitch module sets up (AppUtils) is still
     * null, so a handle can be obtained before the module is set up.
     */
    fun defaultSpHandle(): SPHandle {
        val application: Application? = getApplication()
        // A non-null Context is passed here whenever either source has one, so getSpHandle's own
        // fallback chain only repeats the same lookup.
        return getSpHandle(application ?: Utils.getApp())
    }

    //按当前用户区分的key
    fun withUserSuffix(key:String)="${key}_${DBAccessor.getInstance().getUserAccessor().getUserGuid()}"

    /**
     * Reads the city code straight from LocationManager rather than through getCityCode, so the
     * empty-string fallback there does not apply to the key built here.
     */
    private fun appendLocationSuffix(key: String) = "${key}_${LocationManager.getInstance().cityCode}"

    /**
     * Property getters like this one run withUserSuffix on every read, so the key is not cached
     * across accounts.
     */
    val driverAuthStatusKey: String
        get() = withUserSuffix("sp_driver_auth_status")

    val passengerBargainPriceBubbleKey: String
        get() = withUserSuffix("key_pax_bargain_price_bubble")

    private var redPacketHitchV2Name: String = sHitchBusinessV2Name

    private var redPacketHitchConfigName: String = sHitchConfigName

    fun setRedPacketHitchV2Name(name: String) {
        redPacketHitchV2Name = name
    }

    fun setRedPacketHitchConfigName(name: String) {
        redPacketHitchConfigName = name
    }


    val driverAuthTypeKey: String
        get() = withUserSuffix("sp_driver_auth_type")

    val driverDriverTypeKey: String
        get() = withUserSuffix("sp_driver_driver_type")

    private var creditLevelName: String = "key_credit_level"

    fun setCreditLevelName(name: String) {
        creditLevelName = name
    }
    val driverInfoGuidKey: String
        get() = withUserSuffix("sp_driver_info_guid")

    private var cancelRetainTimesName: String = "key_cancle_retain_times"

    fun setCancelRetainTimesName(name: String) {
        cancelRetainTimesName = name
    }

    /**
     * No user suffix here, though the driver keys around it have one; this flag is shared across
     * accounts.
     */
    val driverNewDriverKey: String
        get() = "sp_driver_new_driver"

    private var creditTipName: String = "key_credit_tip"

    fun setCreditTipName(name: String) {
        creditTipName = name
    }

    val driverMainNewGuideKey: String
        get() = withUserSuffix("sp_driver_main_new_guide")

    private var creditScoreName: String = "key_credit_score"

    fun setCreditScoreName(name: String) {
        creditScoreName = name
    }

    val driverMainNewAcrossCityKey: String
        get() = withUserSuffix("sp_driver_main_new_across_city")

    private var driverMatchCardName: String = "key_driver_match_card"

    fun setDriverMatchCardName(name: String) {
        driverMatchCardName = name
    }

    val driverMain2AcrossCityKey: String
        get() = withUserSuffix("sp_driver_main_new_2_across_city")

    private var driverMatchShareCardName: String = "key_driver_match_share_card"

    fun setDriverMatchShareCardName(name: String) {
        driverMatchShareCardName = name
    }

    val driverMain2FilterRangeKey: String
        get() = withUserSuffix("sp_driver_main_new_2_filter_range")

    /**
     * The city and intercity page indexes below use separate per-user keys, so each list's
     * position is stored apart.
     */
    val driverMain2CityPageIndexKey: String
        get() = withUserSuffix("sp_driver_main_new_2_city_page_index")

    val driverMain2IntercityPageIndexKey: String
        get() = withUserSuffix("sp_driver_main_new_2_intercity_page_index")

    private var ecoDriverTabShowName = "sp_eco_driver_tab_show"

    fun setEcoDriverTabShowName(name: String) {
        ecoDriverTabShowName = name
    }

    /**
     * Private base names used by redPacketHitchV2Key, redPacketHitchV2LocationKey and
     * redPacketHitchConfigKey.
     */
    private const val sHitchBusinessV2Name = "sp_red_packet_hitch_v2"

    private const val sHitchConfigName = "sp_red_packet_hitch_config"

    //是否显示内置导航推荐弹窗
    fun recommendInnerNaviDialogForOrderKey() = "key_recommend_inner_navi_dialog_for_order_"

    /**
     * The per-order counterpart recommendInnerNaviDialogForOrderKey ends in an underscore and has
     * no suffix built in, while this per-user key is complete as returned.
     */
    fun recommendInnerNaviDialogForUserKey() = withUserSuffix("key_recommend_inner_navi_dialog_for_user")

    //记录消息触达引导上次触发时间
    val lastTriggerMessageTouchDateKey = "key_last_trigger_message_touch_date"

    //记录发布单时点击首页顶部的搜索框
    val publishByClickTopSearchViewKey = "key_publish_by_click_top_search_view"

    //位置记录弹框
    fun requireLocationRecordDialogKey() = "key_require_location_record_dialog"

    //疲劳驾驶判定的alertID
    fun getFatigueDrivingAlertIdKey() = withUserSuffix("key_fatigue_driving_alert_id")

    // The receive-order pre-check reads and sets the same shown-once flag under this name.
    val SP_WHETHER_SHOW_CANCEL_DIALOG get() = requireLocationRecordDialogKey()

    /**
     * The one store name every SPHandle from this object opens; changing it points all handles,
     * and every key above, at a different store.
     */
    const val hitchSpName = "CytaVelHitch"

    //乘客端-取消弹窗
    const val cancelDialogDataKey = "key_cancel_dialog_data"
    //乘客端-发起人弹窗
    const val sponsorDialogDataKey = "key_sponsor_dialog_data"
    //乘客端-提醒注意
    const val warnPassengerKey = "sp_warn_passenger"
    //乘客端-首页缓存
    const val passengerMainCacheSpKey = "sp_passenger_main_cache"
    //司机端-定位权限弹窗上次展示时间（后接用户id）
    const val KEY_LOCAL_PERMISSION_LAST_SHOW_TIME = "key_local_permission_last_show_time_"
    //司机端-修改订单弹窗显隐记录
    fun driverModifyOrderPopupWindowKey() = withUserSuffix("key_driver_modify_order_popup_window")


    //司机端-首页缓存
    const val driverMainCacheSpKey = "sp_driver_main_cache"
    //快递-首页缓存
    const val expressMainCacheSpKey = "sp_express_main_cache"
    //乘客端-是否显示司机投诉
    const val showDriverComplaintKey = "sp_show_driver_complaint"
    //微信挽留弹窗
    const val wechatRetainKey = "key_wechat_retain"

    //司机端IM存储
    const val driverImUserInfoKey = "hitch_driver_im_user_info"

    //乘客端IM存储
    const val passengerImUserInfoKey = "hitch_passenger_im_user_info"

    const val passengerImLowOrderRateTipsKey = "key_passenger_im_low_order_rate_tips"

    /**
     * The driver and passenger low order rate tips use two separate keys, both shared across
     * accounts.
     */
    const val driverImLowOrderRateTipsKey = "key_driver_im_low_order_rate_tips"

    const val recommendIntroDriverCloseKey = "key_recommend_intro_driver_close"

    const val driverOrderPoolTipsKey = "key_driver_order_pool_tips"

    const val testFlutterKey = "key_test_flutter"

    /**
     * Ends with an underscore and has no suffix built in, unlike the per-user keys made by
     * withUserSuffix; driverCallPhoneTipsTimesKey below is a single entry.
     */
    const val driverCallPhoneTipsOrderKey = "key_driver_call_phone_tips_order_"

    const val driverCallPhoneTipsTimesKey = "key_driver_call_phone_tips_times"

    const val orderDetailShowInsuranceTipKey = "hitch_order_detail_show_insurance_tip"

    const val checkRecordAudioPermissionKey = "hitch_check_record_audio_permission"

    const val showAudioRecordTipKey = "hitch_show_audio_record_tip"

    const val carpoolComfortHintHasShowKey = "key_carpool_comfort_hint_has_show"

    const val lastGetCreditTimeKey = "key_last_get_credit_time"

    const val driverPageRootSourceKey = "key_driver_page_root_source"

    //存储司机迟到弹窗是否展示
    fun driverLateDialogIsShowKey() = withUserSuffix("key_driver_late_dialog_is_show")

    //存储司机上次操作在哪个tab
    fun driverLastTabKey() = withUserSuffix("key_driver_last_tab")
    //存储司机上次选择的出发
    fun driverLastStartAddressKey() = withUserSuffix("key_driver_last_start_address")
    //存储司机上次选择的目的地
    fun driverLastEndAddressKey() = withUserSuffix("key_driver_last_end_address")
    //存储司机上次选择的出发时间
    fun driverLastStartTimeKey() = withUserSuffix("key_driver_last_start_time")
    //存储司机顺路tab上次保存的时间
    fun getLastRouteTabSaveTime() = withUserSuffix("key_driver_last_route_tab_save_time")

    //测试定位模拟
    const val testSimKey = "key_test_sim"

    //司机信誉分通知
    fun driverCreditNoticeKey() = withUserSuffix("key_driver_credit_notice")

    //司机自动接单进度记录
    const val driverAutoSnatchOrderProgressKey = "key_driver_auto_snatch_order_progress"

    //司机常用地址自动接单进度记录
    const val driverCommAddrAutoSnatchOrderProgressKey = "key_driver_comm_addr_auto_snatch_order_progress"

    //是否显示过拼车引导弹窗
    fun driverPoolAfterEducationDialogIsShowKey() = withUserSuffix("key_driver_pool_after_education_dialog_is_show")

    //是否使用过内置导航
    fun driverPoolAfterHasUseInnerNavigationKey() = withUserSuffix("key_driver_pool_after_has_use_inner_navigation")

    //乘客拼车点击提醒上车按钮时间
    fun passengerPoolRemindGetOnCarKey() = withUserSuffix("key_passenger_pool_remind_get_on_car")

    //自动接单设置
    fun autoReceiveSettingsKey() = withUserSuffix("sp_auto_receive_settings")
    fun autoReceiveFollowWechatKey() = withUserSuffix("key_auto_receive_follow_wechat")

    //司机拼车点击提醒上车按钮时间
    fun driverPoolRemindGetOnCarKey() = withUserSuffix("key_driver_pool_remind_get_on_car")

    //司机议价引导
    fun driverDiscussFareGuideKey() = "key_driver_discuss_fare_guide"

    //司机路线选择引导
    fun driverRouteSelectGuideKey() = withUserSuffix("key_driver_route_select_guide")

    // 司机多座位气泡展示次数与时间 (MoreSeatsCache json), per user
    fun moreSeatsCacheKey() = withUserSuffix("key_driver_more_seats_cache")

    //app最后活跃时间
    fun appActiveTimerKey() = "key_app_active_timer"

    //app上报心跳时间
    fun appHeartbeatKey() = "key_app_heartbeat"

    //司机端是否展示权限引导弹窗，纪录弹框展示时间
    fun driverLocalPermissionDialogTimeKey() = "key_driver_local_permission_dialog_time"

    //乘客选择高速费类型
    fun passengerSelectHighwayFeeTypeKey() = withUserSuffix("key_pax_select_highway_fee_type")

    //快递拼单弹窗
    fun packageExpressPoolingDialogKey() = "key_package_express_pooling_dialog"

    //首页选中的tab
    fun getHomeTabKey() = withUserSuffix("key_home_tab")

    //车主首页待打开的 tab 编码（-1 为无）
    fun getDriverHomeTabKey() = withUserSuffix("key_driver_home_tab")

    //当前用户身份(1: 车主)
    fun getUserTypeKey() = withUserSuffix("key_user_type")
}
