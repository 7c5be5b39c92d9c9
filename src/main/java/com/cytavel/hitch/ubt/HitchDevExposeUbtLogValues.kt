/*
 * Supplies fixed tracking events for map-service errors, IM token calls and the passenger
 * common-address exposure, to be passed to HitchUbt's click and expose reporters.
 */
package com.cytavel.hitch.ubt

import com.cytavel.hitch.ubt.event.HitchClickEvent
import com.cytavel.hitch.ubt.event.HitchExposeEvent

/**
 * Every property is a getter, so each read builds a new event object instead of sharing one
 * instance, and a caller changing a returned event affects only that copy.
 */
object HitchDevExposeUbtLogValues {

    //逆地理异常
   val CLICK_AMAP_REGEOCODE_ERROR
        get() = HitchClickEvent(
            "hitch_amap_api_event_regeocode_error",
            "hitch_amap_api_regeocode_error",
        )

    // poilist异常
    val CLICK_AMAP_POI_ERROR
        get() = HitchClickEvent(
            "hitch_amap_api_event_poi_error",
            "hitch_amap_api_poi_error",
        )

    //路线规划异常
    val CLICK_AMAP_ROUTERPLAN_ERROR
        get() = HitchClickEvent(
            "hitch_amap_api_event_routerplan_error",
            "hitch_amap_api_routerplan_error",
        )

    //IM接口异常
    val HITCH_IM_TOKEN_ERROR_EXPOSE
        get() = HitchExposeEvent(
            "hitch_im_connect",
            "hitch_im_token_error",
            "hitch_im_token_error",
            1,
        )

    //IM接口开始调用
    val HITCH_IM_TOKEN_START_EXPOSE
        get() = HitchExposeEvent(
            "hitch_im_connect",
            "hitch_im_token_start",
            "hitch_im_token_start",
            1,
        )

    // 常用地址曝光
   val PAX_COMMON_ADDRESS_EXPOSE
        get() = HitchExposeEvent(
            "pax_homepage",
            "pax_common_address",
            "pax_common_address",
            1,
        )

}
