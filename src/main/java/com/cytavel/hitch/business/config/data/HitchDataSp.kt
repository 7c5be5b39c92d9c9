/*
 * Declares persisted flags, counters, order ids and text values for the hitch business as a
 * bodiless interface, with each entry addressed by the string in its @SpKey annotation. Every key
 * here except the final three appears on exactly one getter and one setter, so a setter writes the
 * entry its partner getter reads. Keys marked isUserKey = true form one group and unmarked keys
 * another. A braced placeholder in a key matches the @SpParam of the same name, so a getter and
 * setter reach the same entry only when called with the same argument.
 */
package com.cytavel.hitch.business.config.data

import com.cytavel.hitchplatform.sp.SpDefault
import com.cytavel.hitchplatform.sp.SpKey
import com.cytavel.hitchplatform.sp.SpParam
import com.cytavel.hitchplatform.sp.SpValue

/**
 * Only signatures live here. Editing a key string or its isUserKey flag on one side of a pair
 * splits the pair, and the getter then no longer sees what the setter wrote.
 */
public interface HitchDataSp {

    /**
     * Both methods of this pair repeat the literal key and isUserKey = true, and any change must
     * be made to both at once.
     */
    @SpKey(isUserKey = true, key = "key_hitch_nearbyorder_reded")
    fun isHitchNearbyorderReded(): Boolean

    @SpKey(isUserKey = true, key = "key_hitch_nearbyorder_reded")
    fun setHitchNearbyorderReded(hitchNearbyorderReded: Boolean)

    /**
     * This pair gives no isUserKey argument, unlike the pair above, so it falls in the other group
     * of keys.
     */
    @SpKey(key = "key_pax_home_publish_location")
    fun isPaxHomePublishLocation(): Boolean

    @SpKey(key = "key_pax_home_publish_location")
    fun setPaxHomePublishLocation(paxHomePublishLocation: Boolean)

    /**
     * The counter is a plain Int with no increment operation. A caller must read it, add one and
     * write it back through the setter.
     */
    @SpKey(key = "key_driver_audio_record_dialog_show_count")
    fun getDriverAudioRecordDialogShowCount(): Int

    @SpKey(key = "key_driver_audio_record_dialog_show_count")
    fun setDriverAudioRecordDialogShowCount(driverAudioRecordDialogShowCount: Int)

    /**
     * Holds a single order id. Each set replaces the previous one rather than adding to a list.
     */
    @SpKey(key = "key_auto_record_audio_order_id")
    fun getAutoRecordAudioOrderId(): String

    @SpKey(key = "key_auto_record_audio_order_id")
    fun setAutoRecordAudioOrderId(autoRecordAudioOrderId: String)

    @SpKey(key = "key_driver_audio_record_dialog_showed_{driverOrderGuid}")
    fun isDriverAudioRecordDialogShowed(@SpParam(name = "driverOrderGuid") driverOrderGuid: String): Boolean

    @SpKey(key = "key_driver_audio_record_dialog_showed_{driverOrderGuid}")
    fun setDriverAudioRecordDialogShowed(@SpParam(name = "driverOrderGuid") driverOrderGuid: String, @SpValue driverAudioRecordDialogShowed: Boolean)

    /**
     * The tab id is an opaque Int, and this interface puts no limit on which values are legal.
     */
    @SpKey(key = "key_platform_home_context_aware_tab_id")
    fun getPlatformHomeContextAwareTabId(): Int

    @SpKey(key = "key_platform_home_context_aware_tab_id")
    fun setPlatformHomeContextAwareTabId(platformHomeContextAwareTabId: Int)

    @SpKey(isUserKey = true, key = "key_pax_select_long_distance_pool_type")
    fun getPaxSelectLongDistancePoolType():Int;
    @SpKey(isUserKey = true, key = "key_pax_select_long_distance_pool_type")
    fun setPaxSelectLongDistancePoolType(type:Int)

    @SpKey(isUserKey = true, key = "key_long_distance_pool_default_select_config_status")
    fun getLongDistancePoolDefaultSelectConfigStatus():Int;
    @SpKey(isUserKey = true, key = "key_long_distance_pool_default_select_config_status")
    fun setLongDistancePoolDefaultSelectConfigStatus(value:Int)
    /**
     * The getter and setter of this pair sit next to each other with no blank line between them,
     * but they pair by key, as every pair here does.
     */
    @SpKey(isUserKey = true, key = "key_long_distance_pool_exposed")
    fun isLongDistancePoolExposed():Boolean;
    @SpKey(isUserKey = true, key = "key_long_distance_pool_exposed")
    fun setLongDistancePoolExposed(value:Boolean);
    /**
     * Its setter, setUpdateUserPushStatus, is declared much further down. Pairing depends only on
     * the key string, never on where the methods are declared.
     */
    @SpKey(key = "key_update_user_push_status")
    fun getUpdateUserPushStatus(): String

    @SpKey(isUserKey = true, key = "key_pax_detail_vehicle_discrepancy_tips")
    fun isPaxDetailVehicleDiscrepancyTips(): Boolean

    /**
     * Holds one order guid. The setter overwrites it whole, so only the latest value is kept
     * unless callers pack several ids into the string.
     */
    @SpKey(isUserKey = true, key = "key_driver_discuss_fare_success_order")
    fun getDriverDiscussFareSuccessOrder(): String

    @SpKey(isUserKey = true, key = "key_pax_detail_vehicle_discrepancy_tips")
    fun setPaxDetailVehicleDiscrepancyTips(paxDetailVehicleDiscrepancyTips: Boolean)

    @SpKey(isUserKey = true, key = "key_driver_discuss_fare_success_order")
    fun setDriverDiscussFareSuccessOrder(orderGuid: String)

    /**
     * The keys has_show and has_see differ by one word and are separate entries. Each has its own
     * setter, and the has_see setter sits further down.
     */
    @SpKey(isUserKey = true, key = "key_passenger_discuss_fare_has_show")
    fun getPassengerDiscussFareHasShow(): String

    @SpKey(isUserKey = true, key = "key_passenger_discuss_fare_has_see")
    fun getPassengerDiscussFareHasSee(): String

    @SpKey(isUserKey = true, key = "key_passenger_discuss_fare_has_show")
    fun setPassengerDiscussFareHasShow(orderGuid: String)

    @SpKey(isUserKey = true, key = "key_has_shown_exclusive_tips")
    fun isHasShownExclusiveTips(): Boolean

    @SpKey(isUserKey = true, key = "key_has_shown_exclusive_tips")
    fun setHasShownExclusiveTips(hasShownExclusiveTips: Boolean)

    @SpKey(isUserKey = true, key = "key_has_closed_driv_pool_price_tips")
    fun isHasClosedDrivPoolPriceTips(): Boolean

    /**
     * The key ends in a capital L, and setPaxSelectSkuTypeList repeats that exact spelling. Both
     * must stay identical.
     */
    @SpKey(isUserKey = true, key = "key_pax_select_sku_type_List")
    fun getPaxSelectSkuTypeList(): String

    @SpKey(isUserKey = true, key = "key_new_pax_select_sku_type")
    fun getNewPaxSelectSkuType(): Int

    @SpKey(isUserKey = true, key = "key_has_closed_driv_pool_price_tips")
    fun setHasClosedDrivPoolPriceTips(hasClosedDrivPoolPriceTips: Boolean)

    @SpKey(key = "key_hitch_online_service_tip_showed")
    fun isHitchOnlineServiceTipShowed(): Boolean

    @SpKey(key = "key_driver_has_see_order_in_city")
    fun getDriverHasSeeOrderInCity(): String

    @SpKey(key = "key_driver_has_see_order_cross_city")
    fun getDriverHasSeeOrderCrossCity(): String

    @SpKey(key = "key_hitch_online_service_tip_showed")
    fun setHitchOnlineServiceTipShowed(hitchOnlineServiceTipShowed: Boolean)

    @SpKey(key = "key_driver_has_see_order_in_city")
    fun setDriverHasSeeOrderInCity(driverHasSeeOrderInCity: String)

    /**
     * This getter returns String? while its setter takes a non-null String, so callers must handle
     * a null read.
     */
    @SpKey(key = "key_driver_has_see_order_welfare")
    fun getDriverHasSeeOrderWelfare(): String?

    @SpKey(key = "key_driver_has_see_order_cross_city")
    fun setDriverHasSeeOrderCrossCity(driverHasSeeOrderCrossCity: String)

    /**
     * The in-city variants (plain, temporary, common, carpooling) each have their own key, so
     * their values are stored independently.
     */
    @SpKey(key = "key_driver_has_see_order_in_city_temporary")
    fun getDriverHasSeeOrderInCityTemporary(): String

    @SpKey(key = "key_driver_has_see_order_welfare")
    fun setDriverHasSeeOrderWelfare(driverHasSeeOrderWelfare: String)

    /**
     * This getter is also nullable, so callers must handle a null read.
     */
    @SpKey(key = "key_driver_has_see_order_in_city_common")
    fun getDriverHasSeeOrderInCityCommon(): String?

    @SpKey(key = "key_driver_has_show_trusteeship_guide")
    fun isDriverHasShowTrusteeshipGuide(): Boolean

    /**
     * This is the setter for the nullable getter above, and it accepts only a non-null String.
     */
    @SpKey(key = "key_driver_has_see_order_in_city_common")
    fun setDriverHasSeeOrderInCityCommon(driverHasSeeOrderInCityCommon: String)

    @SpKey(key = "key_driver_has_see_order_in_city_temporary")
    fun setDriverHasSeeOrderInCityTemporary(driverHasSeeOrderInCityTemporary: String)

    @SpKey(key = "key_driver_has_see_order_in_city_carpooling")
    fun getDriverHasSeeOrderInCityCarpooling(): String

    @SpKey(key = "key_driver_has_see_order_in_city_carpooling")
    fun setDriverHasSeeOrderInCityCarpooling(driverHasSeeOrderInCityCarpooling: String)

    @SpKey(key = "key_driver_has_show_trusteeship_guide")
    fun setDriverHasShowTrusteeshipGuide(driverHasShowTrusteeshipGuide: Boolean)

    /**
     * Here the setter is declared before its getter, which does not affect pairing.
     */
    @SpKey(key = "key_driver_close_wechat_notice_info")
    fun setDriverCloseWechatNoticeInfo(driverCloseWechatNoticeInfo: String)

    @SpKey(key = "key_driver_close_wechat_notice_info")
    fun getDriverCloseWechatNoticeInfo(): String

    @SpKey(key = "key_update_user_push_status")
    fun setUpdateUserPushStatus(updateUserPushStatus: String)

    @SpKey(key = "key_platform_home_driver_tab_corner")
    fun setPlatformHomeDriverTabCorner(platformHomeDriverTabCorner: String)

    /**
     * This entry is Long-valued on both sides, and the getter and setter must keep the same type.
     */
    @SpKey(key = "key_hitch_im_connect_ubt_time")
    fun getHitchImConnectUbtTime(): Long

    @SpKey(key = "key_hitch_im_connect_ubt_time")
    fun setHitchImConnectUbtTime(hitchImConnectUbtTime: Long)

    @SpKey(isUserKey = true, key = "key_passenger_discuss_fare_has_see")
    fun setPassengerDiscussFareHasSee(orderGuid: String)

    @SpKey(isUserKey = true, key = "key_new_pax_select_sku_type")
    fun setNewPaxSelectSkuType(skuType: Int)

    @SpKey(isUserKey = true, key = "key_pax_select_sku_type_List")
    fun setPaxSelectSkuTypeList(typeList: String)

    @SpKey(isUserKey = true, key = "key_pax_select_taxi_simultaneous_call_type")
    fun setPaxSelectTaxiSimultaneousCallType(taxiType: Int)
    @SpKey(isUserKey = true, key = "key_pax_select_taxi_simultaneous_call_type")
    fun getPaxSelectTaxiSimultaneousCallType(): Int

    /**
     * Keys with the sp_ prefix are plain literals like the key_ ones, and the prefix is simply
     * part of the stored key.
     */
    @SpKey(isUserKey = true, key = "sp_first_auth_succ")
    fun setFirstAuthSucc(firstAuthSucc: Boolean)

    @SpKey(isUserKey = true, key = "sp_first_auth_succ")
    fun getFirstAuthSucc(): Boolean

    @SpKey(isUserKey = true, key = "sp_first_publish_order")
    fun setFirstPublishOrder(firstPublishOrder: Boolean)

    @SpKey(isUserKey = true, key = "sp_first_publish_order")
    fun getFirstPublishOrder(): Boolean

    @SpKey(isUserKey = true, key = "sp_pax_first_finish_order")
    fun setPaxFirstFinishOrder(paxFirstFinishOrder: Boolean)

    @SpKey(isUserKey = true, key = "sp_pax_first_finish_order")
    fun getPaxFirstFinishOrder(): Boolean

    /**
     * The config is written as a non-null String but read as String?, so readers must handle a
     * null result.
     */
    @SpKey(key = "key_hitch_ab_test_config")
    fun setHitchAbTestConfig(config: String)

    @SpKey(key = "key_hitch_ab_test_config")
    fun getHitchAbTestConfig(): String?

    @SpKey(isUserKey = true, key = "sp_first_finish_order")
    fun setFirstFinishOrder(firstFinishOrder: Boolean)

    /**
     * Each first-* flag (auth, publish, finish, get, pax finish) has its own key. Setting one does
     * not touch the others.
     */
    @SpKey(isUserKey = true, key = "sp_first_get_order")
    fun setFirstGetOrder(firstGetOrder: Boolean)

    @SpKey(isUserKey = true, key = "sp_first_get_order")
    fun getFirstGetOrder(): Boolean

    @SpKey(isUserKey = true, key = "sp_first_finish_order")
    fun getFirstFinishOrder(): Boolean

    @SpKey(key = "key_cancel_label_dialog_{paxGuid}")
    fun getCancelLabelDialog(@SpParam(name = "paxGuid") paxGuid: String, @SpDefault defaultValue: Boolean = false): Boolean

    /**
     * The paxGuid used here must equal the one passed to getCancelLabelDialog for the read to see
     * this write.
     */
    @SpKey(key = "key_cancel_label_dialog_{paxGuid}")
    fun setCancelLabelDialog(@SpParam(name = "paxGuid") paxGuid: String, @SpValue cancelLabelDialog: Boolean)

    @SpKey(isUserKey = true, key = "key_express_mpaas_address")
    fun getExpressMpaasAddress(): String

    @SpKey(isUserKey = true, key = "key_express_mpaas_address")
    fun setExpressMpaasAddress(expressMpaasAddress: String)

    /**
     * The arrival time is kept per passenger as a String, not a number, so callers format and
     * parse it themselves.
     */
    @SpKey(key = "key_driver_im_arrive_time_{paxGuid}")
    fun getDriverImArriveTime(@SpParam(name = "paxGuid") paxGuid: String): String

    @SpKey(key = "key_driver_im_arrive_time_{paxGuid}")
    fun setDriverImArriveTime(@SpParam(name = "paxGuid") paxGuid: String, @SpValue driverImArriveTime: String)

    /**
     * This follows the same pattern as getCancelLabelDialog. Omitting defaultValue passes false.
     */
    @SpKey(key = "key_passenger_agent_call_share_dialog_{paxGuid}")
    fun getPassengerAgentCallShareDialog(@SpParam(name = "paxGuid") paxGuid: String, @SpDefault defaultValue: Boolean = false): Boolean

    @SpKey(key = "key_passenger_agent_call_share_dialog_{paxGuid}")
    fun setPassengerAgentCallShareDialog(@SpParam(name = "paxGuid") paxGuid: String, @SpValue passengerAgentCallShareDialog: Boolean)

    @SpKey(key = "key_platform_home_driver_tab_corner")
    fun getPlatformHomeDriverTabCorner(): String?

    @SpKey(key = "key_remind_pax_to_the_way_{paxGuid}")
    fun isRemindPaxToTheWay(@SpParam(name = "paxGuid") paxGuid: String): Boolean

    /**
     * The flag is stored per paxGuid, and each passenger id has its own entry.
     */
    @SpKey(key = "key_remind_pax_to_the_way_{paxGuid}")
    fun setRemindPaxToTheWay(@SpParam(name = "paxGuid") paxGuid: String, @SpValue remindPaxToTheWay: Boolean)

    /**
     * This marking key and the marketing key on isPaxOrderDetailMarketingBargain have different
     * words and placeholders. They are separate entries, and neither pair reads the other.
     */
    @SpKey(key = "key_pax_order_detail_marking_bargain_dialog_showed_{paxGuid}")
    fun isPaxOrderDetailMarkingBargainDialogShowed(@SpParam(name = "paxGuid") paxGuid: String): Boolean

    @SpKey(key = "key_pax_order_detail_marking_bargain_dialog_showed_{paxGuid}")
    fun setPaxOrderDetailMarkingBargainDialogShowed(@SpParam(name = "paxGuid") paxGuid: String, @SpValue showed: Boolean)

    @SpKey(key = "key_driver_selected_pax_showed_{paxGuid}")
    fun isDriverSelectedPaxShowed(@SpParam(name = "paxGuid") paxGuid: String): Boolean

    @SpKey(key = "key_driver_selected_pax_showed_{paxGuid}")
    fun setDriverSelectedPaxShowed(@SpParam(name = "paxGuid") paxGuid: String, @SpValue driverSelectedPaxShowed: Boolean)

    /**
     * The tab is kept per user by the userGuid placeholder in the key, not by isUserKey, so
     * switching users reads a different entry.
     */
    @SpKey(key = "key_express_main_activity_last_show_tab_{userGuid}")
    fun getExpressMainActivityLastShowTab(@SpParam(name = "userGuid") userGuid: String): Int

    @SpKey(key = "key_express_main_activity_last_show_tab_{userGuid}")
    fun setExpressMainActivityLastShowTab(@SpParam(name = "userGuid") userGuid: String, @SpValue expressMainActivityLastShowTab: Int)

    /**
     * This entry is keyed by order guid, not passenger guid, so each order has its own flag.
     */
    @SpKey(key = "key_pax_order_detail_marketing_bargain_{orderGuid}")
    fun isPaxOrderDetailMarketingBargain(@SpParam(name = "orderGuid") orderGuid: String): Boolean

    @SpKey(key = "key_pax_order_detail_marketing_bargain_{orderGuid}")
    fun setPaxOrderDetailMarketingBargain(@SpParam(name = "orderGuid") orderGuid: String, @SpValue paxOrderDetailMarketingBargain: Boolean)

    /**
     * Its setter is declared further down with the same userGuid placeholder, and callers must
     * pass the same guid to both.
     */
    @SpKey(key = "key_express_main_has_show_freight_guide_{userGuid}")
    fun isExpressMainHasShowFreightGuide(@SpParam(name = "userGuid") userGuid: String): Boolean

    @SpKey(isUserKey = true, key = "key_driver_showed_growth_tips_dialog")
    fun isDriverShowedGrowthTipsDialog(): Boolean

    @SpKey(key = "key_passenger_safe_dialog_pop_{paxGuid}")
    fun getPassengerSafeDialogPop(@SpParam(name = "paxGuid") paxGuid: String, @SpDefault defaultValue: Boolean = false): Boolean

    @SpKey(key = "key_express_main_has_show_freight_guide_{userGuid}")
    fun setExpressMainHasShowFreightGuide(@SpParam(name = "userGuid") userGuid: String, @SpValue expressMainHasShowFreightGuide: Boolean)

    @SpKey(isUserKey = true, key = "key_driver_showed_growth_tips_dialog")
    fun setDriverShowedGrowthTipsDialog(driverShowedGrowthTipsDialog: Boolean)

    /**
     * The value stored here is the one getPassengerSafeDialogPop reads for the same paxGuid.
     */
    @SpKey(key = "key_passenger_safe_dialog_pop_{paxGuid}")
    fun setPassengerSafeDialogPop(@SpParam(name = "paxGuid") paxGuid: String, @SpValue passengerSafeDialogPop: Boolean)

    @SpKey(key = "key_express_main_has_show_move_house_guide_{userGuid}")
    fun isExpressMainHasShowMoveHouseGuide(@SpParam(name = "userGuid") userGuid: String): Boolean

    @SpKey(key = "key_express_main_has_show_move_house_guide_{userGuid}")
    fun setExpressMainHasShowMoveHouseGuide(@SpParam(name = "userGuid") userGuid: String, @SpValue expressMainHasShowMoveHouseGuide: Boolean)

    /**
     * The setter names its parameter isOpen, but it stores the same boolean this getter reads.
     */
    @SpKey(isUserKey = true, key = "sp_pax_start_time_tips")
    fun isPaxStartTimeTips(): Boolean

    @SpKey(isUserKey = true, key = "sp_pax_start_time_tips")
    fun setPaxStartTimeTips(isOpen:Boolean)

    /** The driver home V2's seen orders per tab; same keys as HitchConfigSp.driverOrderHasSeeDataFor*, which read them. */
    @SpKey(isUserKey = true, key = "sp_hitch_config_driver_order_has_see_data_in_city")
    fun setDriverOrderHasSeeDataForInCity(driverOrderHasSeeDataForInCity: String)

    @SpKey(isUserKey = true, key = "sp_hitch_config_driver_order_has_see_data_cross_city")
    fun setDriverOrderHasSeeDataForCrossCity(driverOrderHasSeeDataForCrossCity: String)

    @SpKey(isUserKey = true, key = "sp_hitch_config_driver_order_has_see_data_route_tab")
    fun setDriverOrderHasSeeDataForRouteTab(driverOrderHasSeeDataForRouteTab: String)
}
