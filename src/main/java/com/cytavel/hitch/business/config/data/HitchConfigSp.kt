/*
 * Declares per-driver configuration switches, experiment flags and seen-order caches as
 * @SpKey-bound members in two forms: var or val properties whose accessor annotations name a key,
 * and functions annotated with a key that either return a value or take one to store. Several keys
 * occur more than once, in a property and a function or in two properties, so those names read and
 * write the same stored value and a key string change must be made at every place it occurs. Every
 * key except key_driver_has_see_order_in_city_temporary carries isUserKey = true.
 */
package com.cytavel.hitch.business.config.data

import com.cytavel.hitchplatform.sp.SpKey

interface HitchConfigSp {


    /**
     * Same key as isBelongLogicNewDriverGroup() below, so the property and the function read one
     * stored flag.
     */
    @get:SpKey(key = "sp_hitch_config_belongLogicNewDriverGroup", isUserKey = true)
    @set:SpKey(key = "sp_hitch_config_belongLogicNewDriverGroup", isUserKey = true)
    var belongLogicNewDriverGroup: Boolean


    /**
     * Nullable String, unlike the Boolean flags around it, so callers must handle null.
     */
    @get:SpKey(key = "sp_hitch_config_active_state", isUserKey = true)
    @set:SpKey(key = "sp_hitch_config_active_state", isUserKey = true)
    var activeState: String?

    @get:SpKey(key = "sp_hitch_config_pax_valuate_page_ab", isUserKey = true)
    @set:SpKey(key = "sp_hitch_config_pax_valuate_page_ab", isUserKey = true)
    var paxValuatePageAb: Int

    /**
     * Its key extends paxValuatePageAb's key with a suffix but is a distinct entry, so writing one
     * leaves the other unchanged.
     */
    @get:SpKey(key = "sp_hitch_config_pax_valuate_page_ab_time_component", isUserKey = true)
    @set:SpKey(key = "sp_hitch_config_pax_valuate_page_ab_time_component", isUserKey = true)
    var paxValuatePageAbTimeComponent: Int


    /**
     * Same key as isFinishedBeforeNamedDate() below.
     */
    @get:SpKey(key = "sp_hitch_config_finishedBeforeNamedDate", isUserKey = true)
    @set:SpKey(key = "sp_hitch_config_finishedBeforeNamedDate", isUserKey = true)
    var finishedBeforeNamedDate: Boolean


    @get:SpKey(key = "sp_hitch_config_intoBatchPreDetailNewPage", isUserKey = true)
    @set:SpKey(key = "sp_hitch_config_intoBatchPreDetailNewPage", isUserKey = true)
    var intoBatchPreDetailNewPage: Boolean


    @get:SpKey(key = "sp_hitch_config_intoPreOrderDetailExpandStatus", isUserKey = true)
    @set:SpKey(key = "sp_hitch_config_intoPreOrderDetailExpandStatus", isUserKey = true)
    var intoPreOrderDetailExpandStatus: Boolean


    @get:SpKey(key = "sp_hitch_config_intoPackageNewPage", isUserKey = true)
    @set:SpKey(key = "sp_hitch_config_intoPackageNewPage", isUserKey = true)
    var intoPackageNewPage: Boolean


    /**
     * Same name and key as the function useInnerNavigationBootstrap() below; only this property
     * form also has a setter.
     */
    @get:SpKey(key = "sp_hitch_config_useInnerNavigationBootstrap", isUserKey = true)
    @set:SpKey(key = "sp_hitch_config_useInnerNavigationBootstrap", isUserKey = true)
    var useInnerNavigationBootstrap: Boolean


    /**
     * Stored apart from driverAllowedOpenLocationPermissionV2, whose key adds a V2 suffix, so
     * setting one does not change the other.
     */
    @get:SpKey(key = "sp_hitch_config_driverAllowedOpenLocationPermission", isUserKey = true)
    @set:SpKey(key = "sp_hitch_config_driverAllowedOpenLocationPermission", isUserKey = true)
    var driverAllowedOpenLocationPermission: Boolean


    @get:SpKey(key = "sp_hitch_config_driverHasRouteOption", isUserKey = true)
    @set:SpKey(key = "sp_hitch_config_driverHasRouteOption", isUserKey = true)
    var driverHasRouteOption: Boolean



    @get:SpKey(key = "sp_hitch_config_driverGivePassengerSupportSameTime", isUserKey = true)
    @set:SpKey(key = "sp_hitch_config_driverGivePassengerSupportSameTime", isUserKey = true)
    var driverGivePassengerSupportSameTime: Boolean

    @get:SpKey(key = "sp_hitch_config_prePoolSelectReceive", isUserKey = true)
    @set:SpKey(key = "sp_hitch_config_prePoolSelectReceive", isUserKey = true)
    var prePoolSelectReceive: Boolean

    @get:SpKey(key = "sp_hitch_config_match_highway_filter_grey", isUserKey = true)
    @set:SpKey(key = "sp_hitch_config_match_highway_filter_grey", isUserKey = true)
    var matchHighwayFilterGrey: Boolean

    @get:SpKey(key = "sp_hitch_config_intoDriverGrowthSystem", isUserKey = true)
    @set:SpKey(key = "sp_hitch_config_intoDriverGrowthSystem", isUserKey = true)
    var intoDriverGrowthSystem: Boolean

    @get:SpKey(key = "sp_hitch_config_intoPreOrderDetailNewPage", isUserKey = true)
    @set:SpKey(key = "sp_hitch_config_intoPreOrderDetailNewPage", isUserKey = true)
    var intoPreOrderDetailNewPage: Boolean

    @get:SpKey(key = "sp_hitch_config_driver_filter_grey", isUserKey = true)
    @set:SpKey(key = "sp_hitch_config_driver_filter_grey", isUserKey = true)
    var driverFilterGrey: Boolean

    @get:SpKey(key = "sp_hitch_config_driver_local_permission_dialog_v2", isUserKey = true)
    @set:SpKey(key = "sp_hitch_config_driver_local_permission_dialog_v2", isUserKey = true)
    var driverLocalPermissionDialogV2: Boolean

    /**
     * Same key as isDriverFloatWindowGrey() below, and a different entry from
     * newFloatingWindowDriverSettingGray.
     */
    @get:SpKey(key = "sp_hitch_config_driver_float_window_grey", isUserKey = true)
    @set:SpKey(key = "sp_hitch_config_driver_float_window_grey", isUserKey = true)
    var driverFloatWindowGrey: Boolean

    /**
     * Declared String?, like activeState, so a missing value must be handled by callers.
     */
    @get:SpKey(key = "sp_hitch_config_driver_block_active_status", isUserKey = true)
    @set:SpKey(key = "sp_hitch_config_driver_block_active_status", isUserKey = true)
    var driverBlockActiveStatus: String?

    @get:SpKey(key = "sp_hitch_config_intoPreOrderDetailTwoStageGrey", isUserKey = true)
    @set:SpKey(key = "sp_hitch_config_intoPreOrderDetailTwoStageGrey", isUserKey = true)
    var intoPreOrderDetailTwoStageGrey: Boolean

    /**
     * Separate entry from driverAllowedOpenLocationPermission above; the V2 suffix is part of the
     * key text.
     */
    @get:SpKey(key = "sp_hitch_config_driverAllowedOpenLocationPermissionV2", isUserKey = true)
    @set:SpKey(key = "sp_hitch_config_driverAllowedOpenLocationPermissionV2", isUserKey = true)
    var driverAllowedOpenLocationPermissionV2: Boolean

    /** Set once the driver home page experiment has been synced for this user. */
    @get:SpKey(key = "sp_hitch_config_homeExperimentSynced", isUserKey = true)
    @set:SpKey(key = "sp_hitch_config_homeExperimentSynced", isUserKey = true)
    var homeExperimentSynced: Boolean

    /** The driver home experiment flags: processing orders kept apart, the journey line, the new float window setting. */
    @get:SpKey(key = "sp_hitch_config_driverHomeMultiTasking", isUserKey = true)
    @set:SpKey(key = "sp_hitch_config_driverHomeMultiTasking", isUserKey = true)
    var driverHomeMultiTasking: Boolean

    @get:SpKey(key = "sp_hitch_config_showDriverJourneyLine", isUserKey = true)
    @set:SpKey(key = "sp_hitch_config_showDriverJourneyLine", isUserKey = true)
    var showDriverJourneyLine: Boolean

    @get:SpKey(key = "sp_hitch_config_newFloatingWindowDriverSettingGray", isUserKey = true)
    @set:SpKey(key = "sp_hitch_config_newFloatingWindowDriverSettingGray", isUserKey = true)
    var newFloatingWindowDriverSettingGray: Boolean

    /*
     * Function forms that callers reach through HitchSp.get() and HitchSp.getInstance(); each
     * reads or writes the key of the property above with the same name, so both forms agree.
     */
    @SpKey(key = "sp_hitch_config_belongLogicNewDriverGroup", isUserKey = true)
    fun isBelongLogicNewDriverGroup(): Boolean

    @SpKey(key = "sp_hitch_config_finishedBeforeNamedDate", isUserKey = true)
    fun isFinishedBeforeNamedDate(): Boolean

    @SpKey(key = "sp_hitch_config_intoPreOrderDetailTwoStageGrey", isUserKey = true)
    fun isIntoPreOrderDetailTwoStageGrey(): Boolean

    @SpKey(key = "sp_hitch_config_driver_float_window_grey", isUserKey = true)
    fun isDriverFloatWindowGrey(): Boolean

    @SpKey(key = "sp_hitch_config_useInnerNavigationBootstrap", isUserKey = true)
    fun useInnerNavigationBootstrap(): Boolean

    /**
     * No property here uses this key, so this getter and setCertifyFirstReport below are the only
     * access, and both must keep the same key text.
     */
    @SpKey(key = "sp_hitch_config_certify_first_report", isUserKey = true)
    fun isCertifyFirstReport(): Boolean

    @SpKey(key = "sp_hitch_config_certify_first_report", isUserKey = true)
    fun setCertifyFirstReport(reported: Boolean)

    /**
     * Getter and setLastCheckCarTime below share one Long key, so the value passed to the setter
     * is what this returns next.
     */
    @SpKey(key = "sp_hitch_config_last_check_car_time", isUserKey = true)
    fun getLastCheckCarTime(): Long

    @SpKey(key = "sp_hitch_config_last_check_car_time", isUserKey = true)
    fun setLastCheckCarTime(time: Long)

    /**
     * Nothing in this interface writes this key; it is only read here.
     */
    @SpKey(key = "sp_hitch_config_driver_pool_after_order", isUserKey = true)
    fun isDriverPoolAfterOrderEnabled(): Boolean

    /**
     * Read-only property on paxValuatePageAb's key, so it returns what paxValuatePageAb stores.
     */
    @get:SpKey(key = "sp_hitch_config_pax_valuate_page_ab", isUserKey = true)
    val valuatePageAb: Int

    /* Switches and marks that only these function forms use. */
    @SpKey(key = "sp_hitch_config_auto_navigation", isUserKey = true)
    fun isAutoNavigation(): Boolean

    /**
     * Like isAutoNavigation above and the switches down to isPoolRecommendOpen, this key has no
     * writer in this interface.
     */
    @SpKey(key = "sp_hitch_config_choose_start_end_switch", isUserKey = true)
    fun isChooseStartEndSwitchOn(): Boolean

    @SpKey(key = "sp_hitch_config_keep_location_report_switch", isUserKey = true)
    fun isKeepLocationReportSwitchOn(): Boolean

    @SpKey(key = "sp_hitch_config_always_location_switch", isUserKey = true)
    fun isAlwaysLocationSwitchOn(): Boolean

    @SpKey(key = "sp_hitch_config_order_detail_fold_switch", isUserKey = true)
    fun isOrderDetailFold(): Boolean

    @SpKey(key = "sp_hitch_config_pool_recommend_switch", isUserKey = true)
    fun isPoolRecommendOpen(): Boolean

    /**
     * Pairs with setFourRedDotRead below on one key; isMoreRedDotClicked and its setter follow the
     * same pattern on their own key.
     */
    @SpKey(key = "sp_hitch_config_four_red_dot_read", isUserKey = true)
    fun isFourRedDotRead(): Boolean

    @SpKey(key = "sp_hitch_config_four_red_dot_read", isUserKey = true)
    fun setFourRedDotRead(fourRedDotRead: Boolean)

    @SpKey(key = "sp_hitch_config_more_red_dot_clicked", isUserKey = true)
    fun isMoreRedDotClicked(): Boolean

    @SpKey(key = "sp_hitch_config_more_red_dot_clicked", isUserKey = true)
    fun setMoreRedDotClicked(moreRedDotClicked: Boolean)

    /**
     * Write-only here: no function or property in this interface reads this key.
     */
    @SpKey(key = "sp_hitch_config_re_pre_order_auto_match", isUserKey = true)
    fun setRePreOrderAutoMatch(rePreOrderAutoMatch: Boolean)

    @SpKey(key = "sp_hitch_config_location_permission_denied", isUserKey = true)
    fun isLocationPermissionDenied(): Boolean

    @SpKey(key = "sp_hitch_config_location_permission_denied", isUserKey = true)
    fun setLocationPermissionDenied(denied: Boolean)

    /**
     * Pairs with setSkipCancelCheck below; setSkipCancelCheckInfo writes a separate key with an
     * _info suffix.
     */
    @SpKey(key = "sp_hitch_config_skip_cancel_check", isUserKey = true)
    fun isSkipCancelCheck(): Boolean

    @SpKey(key = "sp_hitch_config_skip_cancel_check", isUserKey = true)
    fun setSkipCancelCheck(skip: Boolean)

    /**
     * Write-only in this interface; the String goes to its own key, not to the skip flag.
     */
    @SpKey(key = "sp_hitch_config_skip_cancel_check_info", isUserKey = true)
    fun setSkipCancelCheckInfo(info: String)

    /**
     * Read-only here, like isDriverOnline below.
     */
    @SpKey(key = "sp_hitch_config_new_cancel_dialog_enabled", isUserKey = true)
    fun isNewCancelDialogEnabled(): Boolean

    @SpKey(key = "sp_hitch_config_driver_online", isUserKey = true)
    fun isDriverOnline(): Boolean

    @SpKey(key = "sp_hitch_config_online_tips_shown", isUserKey = true)
    fun isOnlineTipsShown(): Boolean

    @SpKey(key = "sp_hitch_config_online_tips_shown", isUserKey = true)
    fun setOnlineTipsShown(shown: Boolean)

    /** 司机是否已接过第一单 */
    @SpKey(key = "sp_hitch_config_first_take_order", isUserKey = true)
    fun hasFirstTakeOrder(): Boolean

    /**
     * Writes the key that hasFirstTakeOrder reads.
     */
    @SpKey(key = "sp_hitch_config_first_take_order", isUserKey = true)
    fun setFirstTakeOrder(taken: Boolean)

    /** 拼单详情页是否走合并拼单（旋转返回箭头、地图聚焦首单） */
    @SpKey(key = "sp_hitch_config_use_merge_pool", isUserKey = true)
    fun isUseMergePool(): Boolean

    /** 只有一位乘客时，订单状态变化后是否继续上报司机位置 */
    @SpKey(key = "sp_hitch_config_keep_report_location", isUserKey = true)
    fun isKeepReportLocation(): Boolean

    /** 司机已看订单（json 列表），按匹配页类型分存 */
    @SpKey(key = "sp_hitch_config_initiative_order_see", isUserKey = true)
    fun getInitiativeOrderSee(): String?

    @SpKey(key = "sp_hitch_config_initiative_order_see", isUserKey = true)
    fun setInitiativeOrderSee(value: String)

    /**
     * A second match page's seen-order list under its own key, read as String? and written through
     * a setter that takes a non-null String.
     */
    @SpKey(key = "sp_hitch_config_smart_recommend_order_see", isUserKey = true)
    fun getSmartRecommendOrderSee(): String?

    @SpKey(key = "sp_hitch_config_smart_recommend_order_see", isUserKey = true)
    fun setSmartRecommendOrderSee(value: String)

    @SpKey(key = "sp_hitch_config_dest_passenger_order_see", isUserKey = true)
    fun getDestPassengerOrderSee(): String?

    @SpKey(key = "sp_hitch_config_dest_passenger_order_see", isUserKey = true)
    fun setDestPassengerOrderSee(value: String)

    @SpKey(key = "sp_hitch_config_recommend_matching_dest_order_see", isUserKey = true)
    fun getRecommendMatchingDestOrderSee(): String?

    @SpKey(key = "sp_hitch_config_recommend_matching_dest_order_see", isUserKey = true)
    fun setRecommendMatchingDestOrderSee(value: String)

    /**
     * Each of the five order-see keys pairs a nullable getter with a non-null setter, so a caller
     * cannot store null through the setter.
     */
    @SpKey(key = "sp_hitch_config_num_modify_order_see", isUserKey = true)
    fun getNumModifyOrderSee(): String?

    @SpKey(key = "sp_hitch_config_num_modify_order_see", isUserKey = true)
    fun setNumModifyOrderSee(value: String)

    /* Pool and package switches read by the driver pre-order and pool detail pages. */
    @SpKey(key = "sp_hitch_config_pool_map_enabled", isUserKey = true)
    fun isPoolMapEnabled(): Boolean

    /**
     * Read-only here, like the other pool and package switches in this group.
     */
    @SpKey(key = "sp_hitch_config_pooling_enabled", isUserKey = true)
    fun isPoolingEnabled(): Boolean

    @SpKey(key = "sp_hitch_config_package_pooling_pre_view2", isUserKey = true)
    fun usePackagePoolingPreView2(): Boolean

    @SpKey(key = "sp_hitch_config_package_distance_enabled", isUserKey = true)
    fun isPackageDistanceEnabled(): Boolean

    @SpKey(key = "sp_hitch_config_is_oil", isUserKey = true)
    fun isOil(): Boolean

    /**
     * Read-only in this interface, with no setter or property on this key.
     */
    @SpKey(key = "sp_hitch_config_user_has_pick_order", isUserKey = true)
    fun hitchUserHasPickOrder(): Boolean

    /** The driver has the route option on the match page (driverHasRouteOption). */
    @SpKey(key = "sp_hitch_config_driverHasRouteOption", isUserKey = true)
    fun canIntoDriverMatchRoute(): Boolean

    /** The temporary-match seen orders; same key as HitchDataSp.getDriverHasSeeOrderInCityTemporary, so both forms agree. */
    @get:SpKey(key = "key_driver_has_see_order_in_city_temporary")
    @set:SpKey(key = "key_driver_has_see_order_in_city_temporary")
    var driverHasSeeOrderInCityTemporary: String

    /** The same seen orders under the name the temporary match's helpers use. */
    @get:SpKey(key = "key_driver_has_see_order_in_city_temporary")
    @set:SpKey(key = "key_driver_has_see_order_in_city_temporary")
    var orderSeeJson: String

    /** The driver home V2's seen orders (JSON list of DriverOrderSee) per tab. */
    @get:SpKey(key = "sp_hitch_config_driver_order_has_see_data_in_city", isUserKey = true)
    @set:SpKey(key = "sp_hitch_config_driver_order_has_see_data_in_city", isUserKey = true)
    var driverOrderHasSeeDataForInCity: String

    /**
     * Cross-city tab's list; the four tab keys differ only in suffix, so each tab keeps its own
     * seen-order list.
     */
    @get:SpKey(key = "sp_hitch_config_driver_order_has_see_data_cross_city", isUserKey = true)
    @set:SpKey(key = "sp_hitch_config_driver_order_has_see_data_cross_city", isUserKey = true)
    var driverOrderHasSeeDataForCrossCity: String

    @get:SpKey(key = "sp_hitch_config_driver_order_has_see_data_route_tab", isUserKey = true)
    @set:SpKey(key = "sp_hitch_config_driver_order_has_see_data_route_tab", isUserKey = true)
    var driverOrderHasSeeDataForRouteTab: String

    @get:SpKey(key = "sp_hitch_config_driver_order_has_see_data_welfare", isUserKey = true)
    @set:SpKey(key = "sp_hitch_config_driver_order_has_see_data_welfare", isUserKey = true)
    var driverOrderHasSeeDataForWelfare: String

    /** The hbird order page address that the express mPass bridge hands to the tiny app. */
    @SpKey(key = "sp_hitch_config_hbird_order_address", isUserKey = true)
    fun getHbirdOrderAddress(): String?

    /** Whether a click on an order in a list checks first that the order can still be taken. */
    @get:SpKey(key = "sp_hitch_config_orderListPageClickInvalidCheckV2", isUserKey = true)
    @set:SpKey(key = "sp_hitch_config_orderListPageClickInvalidCheckV2", isUserKey = true)
    var orderListPageClickInvalidCheckV2: Boolean
}
