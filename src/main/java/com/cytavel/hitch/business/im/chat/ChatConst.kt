package com.cytavel.hitch.business.im.chat
// The numbers below are the codes the server sends and the callers compare against; no file in the project gives them, so they are assumed.

/** Codes the chat page exchanges with the journey change requests and with the pages that open it. */
object ChatConst {

    /** The check code of a journey change refused because the trip is under way. */
    const val CHECK_JOURNEY_ON_THE_WAY = 1

    /** The check code of a journey change that must pass the risk check first. */
    const val CHECK_JOURNEY_NEED_PRE_CHEAK_BEFORE_MODIFY = 2

    /** What a journey change request changes. */
    enum class ModifyType(val value: String) {
        MODIFY_TIME("1"),
        MODIFY_PEOPLE_NUM("2")
    }

    /** Where a journey change started. */
    enum class ModifySourceType(val value: String) {
        IM_PAX_MODIFY_TIME("1"),
        IM_DRIVE_MODIFY_TIME("2"),
        DETAIL_DRIVER_MODIFY_TIME("3"),
        IM_DRIVER_MODIFY_PEOPLE_NUM("4"),
        IM_DRIVER_ORDER_DETAIL_MODIFY_PEOPLE_NUM("5")
    }

    /** A dialog the chat page opens by itself once it has loaded. */
    enum class AutoShowDialogType(val value: Int) {
        AUTO_SHOW_MODIFY_ITINERARY_TIME_DIALOG(1)
    }
}
