package com.alnovel.business.ubt

import com.alnovel.business.ubt.event.DriverAuthPageOutEvent

/**
 * Page-out events of the driver-auth capture and OCR screens; page ids as the hitch page-out family sends them.
 */
object DriverAuthPageOutUbtLogValues {

    val PAGE_PHOTO_TAKE_NEW_VERSION get() = DriverAuthPageOutEvent("photo_take")

    val PAGE_PHOTO_GUIDE_OUT_NEW_VERSION get() = DriverAuthPageOutEvent("photo_guide")

    val PAGE_PHOTO_CONFIRM_NEW_VERSION get() = DriverAuthPageOutEvent("photo_confirm")

    val PAGE_PHOTO_IDENTIFY_FAIL_NEW_VERSION get() = DriverAuthPageOutEvent("photo_identify_fail")

    val PAGE_PHOTO_RENTENTION_VERSION get() = DriverAuthPageOutEvent("photo_take_retention")
}
