/*
 * Defines driver-auth exposure tracking descriptors, both tagged with the ecoexpress category, for
 * DriverAuthUbt.trackExpose.
 */
package com.alnovel.business.ubt

import com.alnovel.business.ubt.event.DriverAuthExposeEvent

/**
 * Entries are var, so a reassignment is seen by every later reader.
 */
object DriverAuthExposeUbtLogValues {

    /*hitch*/
    //申请规则页 网络请求结果曝光
    var EXPOSE_HITCH_GUID_NETWORK_RESULT = DriverAuthExposeEvent("driv_apply_rule","network_result", "network_result", categoryId = "ecoexpress")

    //申请规则页 网络请求失败弹窗曝光
    var EXPOSE_HITCH_GUID_NETWORK_FAILED = DriverAuthExposeEvent("driv_apply_rule","network_fail", "network_fail", categoryId = "ecoexpress")

}
