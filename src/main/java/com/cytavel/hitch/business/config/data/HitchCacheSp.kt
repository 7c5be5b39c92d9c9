/*
 * Declares cached hitch values, such as dialog payloads, a view height, timestamps and switches,
 * as properties whose getters and setters bind to stored keys through @SpKey. Keys with isUserKey
 * = true and keys without it are mixed in the one interface, so check the flag on each entry
 * before reusing a pattern.
 */
package com.cytavel.hitch.business.config.data

import com.cytavel.hitchplatform.sp.SpKey

interface HitchCacheSp {


    /**
     * Uses a different key from ExpressBizSp's express_key_cancel_dialog_data, so this
     * cancelDialogData and the express one hold separate values despite the same property name.
     */
    @get:SpKey(key = "key_cancel_dialog_data")
    @set:SpKey(key = "key_cancel_dialog_data")
    var cancelDialogData: String?

    @get:SpKey(key = "hitch_pax_main_block_view_height")
    @set:SpKey(key = "hitch_pax_main_block_view_height")
    var blockViewHeight: Int


    @get:SpKey(key = "key_permission_dialog_time_stamp", isUserKey = true)
    @set:SpKey(key = "key_permission_dialog_time_stamp", isUserKey = true)
    var permissionDialogTimeStamp: Long

    @get:SpKey(key = "hitch_pax_main_create_order_new")
    @set:SpKey(key = "hitch_pax_main_create_order_new")
    var createOrderNew: Boolean

    /**
     * Declared Long?, unlike the non-null permissionDialogTimeStamp, so callers must handle null
     * from the getter.
     */
    @get:SpKey(key = "hitch_two_car_dialog_time_stamp")
    @set:SpKey(key = "hitch_two_car_dialog_time_stamp")
    var twoCarDialogTimeStamp: Long?

    @get:SpKey(key = "key_sponsor_dialog_data")
    @set:SpKey(key = "key_sponsor_dialog_data")
    var sponsorDialogData: String?


    @get:SpKey(key = "key_driver_fatigue_value", isUserKey = true)
    @set:SpKey(key = "key_driver_fatigue_value", isUserKey = true)
    var driverFatigueValue: Int


    @get:SpKey(key = "hitch_pax_main_show_cross_city")
    @set:SpKey(key = "hitch_pax_main_show_cross_city")
    var showCrossCity: Boolean

    @get:SpKey(key = "hitch_re_pre_order_after_receive")
    @set:SpKey(key = "hitch_re_pre_order_after_receive")
    var rePreOrderAfterReceive: Boolean

    /** Hash of the push token and notification switch last reported to the server, per user. */
    @get:SpKey(key = "sp_hitch_push_status_hash", isUserKey = true)
    @set:SpKey(key = "sp_hitch_push_status_hash", isUserKey = true)
    var pushStatusHash: String?

    /** The driver home's recent filters, newest first, joined by ",", per user. */
    @get:SpKey(key = "key_driver_recent_filters", isUserKey = true)
    @set:SpKey(key = "key_driver_recent_filters", isUserKey = true)
    var driverRecentFilters: String?
}
