/*
 * Central set of preference key strings and file names for the hitch feature, plus access to an
 * SPHandle for the CytaVelHitch preference file. defaultSpHandle uses the application context from
 * Utils.getApp() and goes through getSpHandle on every read. Each access therefore calls
 * SPHandle.newInstance again instead of keeping a handle.
 */
package com.cytavel.hitch.security.business.config

import android.content.Context
import com.blankj.utilcode.util.Utils
import com.cytavel.publicbundle.sp.SPHandle

object HitchSPConfig {
    private const val HITCH_SP_NAME = "CytaVelHitch"
    @JvmField
    var ecoDriverTabShowKey = "sp_eco_driver_tab_show"
    @JvmField
    var redPacketSpName = "sp_red_packet_hitch_v2"
    @JvmField
    var redPacketConfigSpName = "sp_red_packet_hitch_config"

    @JvmField
    val lastTriggerMessageTouchDateKey = "key_last_trigger_message_touch_date"
    @JvmField
    val publishByClickTopSearchViewKey = "key_publish_by_click_top_search_view"

    // 信任分 key
    @JvmField
    var creditLevelKey = "key_credit_level"
    @JvmField
    var cancelRetainTimesKey = "key_cancle_retain_times"   // 挽留弹窗次数
    @JvmField
    var creditTipKey = "key_credit_tip"   // 信用变化提醒
    @JvmField
    var creditScoreKey = "key_credit_score"
    @JvmField
    var driverMatchCardKey = "key_driver_match_card"
    @JvmField
    var driverMatchShareCardKey = "key_driver_match_share_card"

    /**
     * Returns a constant string, so unlike the var keys above it cannot be reassigned from
     * outside.
     */
    fun getLocationReportFrequencyKey(): String {
        return "key_location_report_frequency_config"
    }

    val defaultSpHandle: SPHandle
        get() = getSpHandle(Utils.getApp())

    /**
     * The file name is fixed, so any context passed in opens the same named preference file.
     */
    fun getSpHandle(context: Context?): SPHandle {
        return SPHandle.newInstance(context, HITCH_SP_NAME)
    }
}
