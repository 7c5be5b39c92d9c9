package com.alnovel.business.ubt

import com.alnovel.business.ubt.event.DriverDriverAuthPageEvent

/**
 * Page-view events of the driver-auth capture and OCR screens; page ids as the hitch page family sends them.
 */
object DriverAuthPageUbtLogValues {

    //拍摄页
    val HITCH_PHOTO_TAKE_PAGE = DriverDriverAuthPageEvent("photo_take")

    //拍照规则（引导）页
    val PAGE_PHOTO_GUIDE_NEW_VERSION get() = DriverDriverAuthPageEvent("photo_guide")

    //拍摄结果确认页
    val PAGE_PHOTO_CONFIRM_VERSION get() = DriverDriverAuthPageEvent("photo_confirm_sumbit")

    //OCR识别失败页
    val PAGE_PHOTO_IDENTIFY_FAIL_NEW_VERSION get() = DriverDriverAuthPageEvent("photo_identify_fail")

    //拍摄挽留弹窗
    val PAGE_PHOTO_RENTENTION_VERSION get() = DriverDriverAuthPageEvent("photo_take_retention")
}
