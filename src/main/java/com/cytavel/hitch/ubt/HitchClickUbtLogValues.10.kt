package com.cytavel.hitch.ubt

import com.cytavel.hitch.ubt.event.HitchClickEvent

/**
 * Holds the click event definitions. Every entry returns a HitchClickEvent built from a click id,
 * a page id and an optional third argument.
 */
object HitchClickUbtLogValues {
    /**
     * Each read of a get() property builds a new HitchClickEvent, so callers never share an
     * instance. From Java this reads as getCLICK_OCR_TAKE_PHOTO_NEW(), the same shape as the
     * get-prefixed functions below. A property and a function may not both map to one getter name.
     */
    val CLICK_OCR_TAKE_PHOTO_NEW: HitchClickEvent
        get() = HitchClickEvent("take_photo",
            "photo_take","ecoexpress")
    /**
     * Passes the third argument "ecoexpress" like the other OCR events. Calls with only two
     * arguments take whatever the constructor supplies for it.
     */
    val CLICK_OCR_PICTURE_SELECT_NEW: HitchClickEvent
        get() = HitchClickEvent("picture_select",
            "photo_take", "ecoexpress")

    /** ocr拍照确认页，点击识别结果 */
    fun getCLICK_OCR_IDENTIFY_RESULT_NEW() = HitchClickEvent("OCR_identify_result",
        "photo_confirm_sumbit","ecoexpress")

    /** ocr识别失败页，点击放大照片 */
    fun getCLICK_OCR_FAILED_AMPLIFY_PHOTO_NEW() = HitchClickEvent("amplify_photo",
        "photo_identify_fail","ecoexpress")

    /** ocr识别失败页，点击取消 */
    fun getCLICK_OCR_FAILED_APPLY_CANCEL_NEW() = HitchClickEvent("apply_cancel",
        "photo_identify_fail","ecoexpress")

    /** ocr识别失败页，点击重新申请 */
    fun getCLICK_OCR_FAILED_APPLY_AGAIN_NEW() = HitchClickEvent("apply_again",
        "photo_identify_fail","ecoexpress")

    /** ocr识别失败页，点击拍照规则 */
    fun getCLICK_OCR_FAILED_PHOTO_RULE_NEW() = HitchClickEvent("photo_rule",
        "photo_identify_fail","ecoexpress")

    /** ocr识别失败页，点击旋转照片 */
    fun getCLICK_OCR_FAILED_ROTATE_PHOTO_NEW() = HitchClickEvent("rotate_photo",
        "photo_identify_fail","ecoexpress")
    /**
     * 审核中页面，点击一键提交
     */
    fun getCLICK_ONE_PRESS_AUTH() = HitchClickEvent("one_click_submit", "driv_under_review")

    /**
     * 简化申请审核中页面，点击一键提交
     */
    fun getCLICK_ONE_PRESS_AUTH_SIMPLIFIED() =
        HitchClickEvent("one_click_submit", "driv_apply_simplified_under_review")

    /** 邀请列表取消弹框，点击弹框按钮 */
    fun getCLICK_PAX_INVITE_CANCEL_FLOAT() = HitchClickEvent("float_button_click",
        "pax_journey_invite_list_cancel_float")

    /** 支付开通引导弹框，点击操作按钮 */
    fun getCLICK_PAX_HUAZHI_GUIDE_FLOAT_OPERATION() = HitchClickEvent("float_operation",
        "pax_huazhi_pay_open_guide_float")

    /**
     * Function form: each call returns a new event. The click id and page id are passed exactly as
     * written.
     */
    fun getCLICK_OPEN_FLOAT_PERMISSION_FUNCTION() =HitchClickEvent("open_float_permission_function",
        "hitch_driver_homepage_float_permission_function_window")

    fun getCLICK_OFF_WORK_TIME_DRIV_PLATFORM_DRIVER_MODE_HOMEPAGE_SEEK_LIST() =
        HitchClickEvent("off_work_time","driv_platform_driver_mode_homepage_seek_list")

    /**
     * Shares the page id "hitch_call_police_detail" with getCLICK_ONE_KEY_CALL_POLICE_SAFE_LINE.
     * Only "call_110" tells them apart.
     */
    fun getCLICK_ONE_KEY_CALL_POLICE_110() = HitchClickEvent("call_110","hitch_call_police_detail")

    fun getCLICK_ONE_KEY_CALL_POLICE_SAFE_LINE() =
        HitchClickEvent("call_safety_service","hitch_call_police_detail")

    /** 行程信息页引导关注公众号提示条，点击去关注 **/
    val CLICK_PASSENGR_FOLLOW_PUBLIC_ADDRESS: HitchClickEvent
        get() = HitchClickEvent(
            "APP_顺风车_乘客_行程信息页_引导关注公众号提示条_去关注",
            "APP_顺风车_乘客_行程信息页_引导关注公众号提示条"
        )

    /** 点击当前页面策点 **/
    fun getCLICK_ORDER_SECURITY_CENTER_DRIVER_FURTHER_DETAIL(): HitchClickEvent {
        // The four security-center events share the page id "APP_顺风车_行程中安全中心". They differ only in
        // the click id.
        return HitchClickEvent("APP_顺风车_了解详情", "APP_顺风车_行程中安全中心")
    }

    /** 点击当前页面策点 **/
    fun getCLICK_ORDER_SECURITY_CENTER_CALL_POLICE(): HitchClickEvent {
        return HitchClickEvent("APP_顺风车_一键报警", "APP_顺风车_行程中安全中心")
    }

    /** 点击当前页面策点 **/
    fun getCLICK_ORDER_SECURITY_CENTER_SHARE_ORDER(): HitchClickEvent {
        return HitchClickEvent("APP_顺风车_行程分享", "APP_顺风车_行程中安全中心")
    }

    /** 点击当前页面策点 **/
    fun getCLICK_ORDER_SECURITY_CENTER_SAFE_SETTINGS(): HitchClickEvent {
        return HitchClickEvent("APP_顺风车_安全功能点击", "APP_顺风车_行程中安全中心")
    }

    /** 点击当前页面策点 **/
    val CLICK_ORDER_INSURANCE_DETAIL: HitchClickEvent
        get() = HitchClickEvent(
            "APP_顺风车_查看保单",
            "APP_顺风车_行程详情页",
            "顺风车"
        )

    /** 点击当前页面策点 **/
    val CLICK_PASSENGER_START_POSITION: HitchClickEvent
        get() = HitchClickEvent("passenger_start_position", "pax_create_journey")

    /** 点击当前页面策点 **/
    val CLICK_PASSENGER_END_POSITION: HitchClickEvent
        get() = HitchClickEvent("passenger_end_position", "pax_create_journey")

    /** 融合后乘客始发地点击策点 **/
    val CLICK_PASSENGER_PLATFORM_SCENE_START_ADDRESS: HitchClickEvent
        get() = HitchClickEvent("click_departure",
            "pax_platform_homepage_context_awareness")

    /** 融合后乘客目的地点击策点 **/
    val CLICK_PASSENGER_PLATFORM_SCENE_END_ADDRESS: HitchClickEvent
        get() = HitchClickEvent("click_destination",
            "pax_platform_homepage_context_awareness")

    /**
     * Click id "platform_bargain_close" on page "app_home_new".
     * getCLICK_PAX_HOMEPAGE_CLOSE_PAY_DIALOG uses "hitch_bargain_close" on "pax_homepage".
     */
    val CLICK_PAX_APP_HOMEPAGE_NEW_CLOSE_PAY_DIALOG: HitchClickEvent
        get() = HitchClickEvent(
            "platform_bargain_close",
            "app_home_new"
        )

    val CLICK_PAX_BARGAIN_ENTRY: HitchClickEvent
        get() = HitchClickEvent(
            "pax_bargain_entry",
            "pax_matching_list"
        )

    val CLICK_PAX_BARGAIN_JOURNEY: HitchClickEvent
        get() = HitchClickEvent(
            "pax_bargain_journey",
            "driv_bargain_list"
        )

    /**
     * Logs "hitch_pax_exclusive_edit" on "pax_create_journey". The click id does not repeat the
     * OPEN_DIALOG wording.
     */
    fun getCLICK_PAX_BARGAINING_OPEN_DIALOG() =
        HitchClickEvent("hitch_pax_exclusive_edit", "pax_create_journey")

    /**
     * The click id is the page id plus the suffix "_联系车主". Both strings and the third argument
     * "顺风车" must stay in step with CLICK_PASSENGER_ESCAPE_REMINDER.
     */
    val CLICK_PASSENGER_ESCAPE_CANCEL: HitchClickEvent
        get() = HitchClickEvent(
            "APP_顺风车_乘客_有效履约拦截弹窗_联系车主",
            "APP_顺风车_乘客_有效履约拦截弹窗",
            "顺风车"
        )

    /**
     * Same page id and third argument as CLICK_PASSENGER_ESCAPE_CANCEL. Only the "_知道了" suffix
     * differs.
     */
    val CLICK_PASSENGER_ESCAPE_REMINDER: HitchClickEvent
        get() = HitchClickEvent(
            "APP_顺风车_乘客_有效履约拦截弹窗_知道了",
            "APP_顺风车_乘客_有效履约拦截弹窗",
            "顺风车"
        )

    val CLICK_PASSENGER_GO_HBIRD: HitchClickEvent
        get() = HitchClickEvent(
            "go_hbird",
            "pax_create_journey_note_float"
        )

    /**
     * Pairs with CLICK_PAX_ARRIVAL_DOUBLE_CHECK_FLOAT_NOT_YET on the same float page.
     */
    val CLICK_PAX_ARRIVAL_DOUBLE_CHECK_FLOAT_CONFIRM_ARRIVAL: HitchClickEvent
        get() = HitchClickEvent(
            "confirm_arrival",
            "pax_arrival_double_check_float"
        )
    val CLICK_PAX_ARRIVAL_DOUBLE_CHECK_FLOAT_NOT_YET: HitchClickEvent
        get() = HitchClickEvent(
            "not_yet",
            "pax_arrival_double_check_float"
        )

    /**
     * The recreate, to_detail and to_invite_other_driv events share the page id
     * "pax_canceled_remind_float".
     */
    fun getCLICK_PAX_CANCELED_REMIND_FLOAT_RECREATE() =
        HitchClickEvent("recreate", "pax_canceled_remind_float")

    fun getCLICK_PAX_CANCELED_REMIND_FLOAT_TO_DETAIL() =
        HitchClickEvent("to_detail", "pax_canceled_remind_float")

    fun getCLICK_PAX_CANCELED_REMIND_FLOAT_TO_INVITE_OTHER_DRIV() =
        HitchClickEvent("to_invite_other_driv", "pax_canceled_remind_float")

    fun getCLICK_PAX_CANCEL_ORDER_OPERATION() =
        HitchClickEvent("click_operation", "pax_pax_journey_detail")

    /**
     * Quit and continue on "pax_cancel_stay" differ only in the click id suffix "_quit_click"
     * versus "_continue_click".
     */
    fun getCLICK_PAX_CANCEL_REASON_FINISH() =
        HitchClickEvent("pax_cancel_stay_quit_click", "pax_cancel_stay")

    fun getCLICK_PAX_CANCEL_REASON_STAY() =
        HitchClickEvent("pax_cancel_stay_continue_click", "pax_cancel_stay")

    /**
     * Choose and invite share the page id "pax_driv_journey_detail".
     */
    fun getCLICK_PAX_CHOSE_DRIV() =
        HitchClickEvent("pax_chose_driv", "pax_driv_journey_detail")

    fun getCLICK_PAX_INVITE_DRIV() =
        HitchClickEvent("pax_invite_driv", "pax_driv_journey_detail")

    fun getCLICK_PAX_CREATE_JOURNEY_CARPOOL() =
        HitchClickEvent("carpool", "pax_create_journey")

    /** 点击当前页面策点 **/
    val CLICK_PAX_HOMEPAGE_NEW_HITCH_FREEFEE_NOTIFY_SHARE =
        HitchClickEvent("hitch_freefee_notify_share", "pax_homepage_new")

    /**
     * 点击后付被接单自动跳过行程确认
     * 查看详情
     */
    fun getCLICK_PAX_AUTO_CONFIRM_DIALOG_BUTTON() =
        HitchClickEvent(
            "APP_顺风车_乘客_后付被接单后跳过确认行程弹窗_查看详情",
            "APP_顺风车_乘客_后付被接单后跳过确认行程弹窗"
        )

    /**
     * 点击后付被接单自动跳过行程确认
     * 关闭
     */
    fun getCLICK_PAX_AUTO_CONFIRM_DIALOG_CLOSE() =
        HitchClickEvent(
            "APP_顺风车_乘客_后付被接单后跳过确认行程弹窗_关闭",
            "APP_顺风车_乘客_后付被接单后跳过确认行程弹窗"
        )
    /**
     * 点击预付被接单auto_confirm提醒
     * 查看详情
     */
    fun getCLICK_PAX_FREE_PAY_CONFIRM_DIALOG_BUTTON() =
        HitchClickEvent(
            "APP_顺风车_乘客_预付优先接被接单提醒弹窗_查看详情",
            "APP_顺风车_乘客_预付优先接被接单提醒弹窗"
        )

    /**
     * 点击预付被接单auto_confirm提醒
     * 关闭
     */
    fun getCLICK_PAX_FREE_PAY_CONFIRM_DIALOG_CLOSE() =
        HitchClickEvent(
            "APP_顺风车_乘客_预付优先接被接单提醒弹窗_关闭",
            "APP_顺风车_乘客_预付优先接被接单提醒弹窗"
        )

    val CLICK_PAX_DRIV_INSURE_FLOAT: HitchClickEvent
        get() = HitchClickEvent(
            "agree",
            "pax_driv_insure_float"
        )

    /**
     * The click id mixes upper and lower case ("detailPage"). Keep the casing exactly as written.
     */
    val CLICK_PAX_DETAILPAGE_RESOURCE: HitchClickEvent
        get() = HitchClickEvent(
            "pax_detailPage_resource",
            "pax_pax_journey_detail_page"
        )
    val CLICK_PAX_BACK_POP_ERROR: HitchClickEvent
        get() = HitchClickEvent(
            "back_pop_error",
            "pax_create_journey"
        )

    /**
     * Checkbox and detail clicks share the page id "pax_pax_journey_detail_checkbox".
     */
    val CLICK_PAX_DETAIL_COUPON_CHECK: HitchClickEvent
        get() = HitchClickEvent(
            "coupon_package_checkbox",
            "pax_pax_journey_detail_checkbox"
        )

    val CLICK_PAX_DETAIL_COUPON_DETAIL: HitchClickEvent
        get() = HitchClickEvent(
            "coupon_package_detail",
            "pax_pax_journey_detail_checkbox"
        )
    /**
     * "ongoing_order" and "ongoing_order_float" are distinct click ids on the same page.
     */
    val CLICK_PAX_NEW_GOING_ORDER: HitchClickEvent
        get() = HitchClickEvent("ongoing_order", "pax_homepage_new")

    val CLICK_PAX_MAP_POP_RESOURCE_BUY: HitchClickEvent
        get() = HitchClickEvent("to_buy", "pax_create_journey_map_pop_text_resource")

    val CLICK_PAX_MAP_POP_RESOURCE_CLOSE: HitchClickEvent
        get() = HitchClickEvent("close", "pax_create_journey_map_pop_text_resource")

    val CLICK_PAX_NEW_GOING_ORDER_FLOAT: HitchClickEvent
        get() = HitchClickEvent("ongoing_order_float", "pax_homepage_new")

    /**
     * From here on, the home page events use the page id "pax_homepage_new". Only the click id
     * separates them.
     */
    val CLICK_PAX_NEW_GUIDER_CLOSE: HitchClickEvent
        get() = HitchClickEvent(
            "new_passenger_guider_close",
            "pax_homepage_new"
        )

    val CLICK_PAX_NEW_HOME_LOCATION: HitchClickEvent
        get() = HitchClickEvent(
            "locate",
            "pax_homepage_new"
        )

    val CLICK_PAX_NEW_HOME_MAP_ADDRESS: HitchClickEvent
        get() = HitchClickEvent(
            "map_address",
            "pax_homepage_new"
        )

    val CLICK_PAX_NEW_HOME_MOVE_MAP: HitchClickEvent
        get() = HitchClickEvent(
            "move_map",
            "pax_homepage_new"
        )

    val CLICK_PAX_NEW_HOMEPAGE_RECOMMENDED_DESTINATION: HitchClickEvent
        get() = HitchClickEvent("recommended_destination", "pax_homepage_new")

    /**
     * Unlike the get() properties, this instance is built once when the object is first
     * initialised. Every read returns that same instance.
     */
    val CLICK_PAX_CREATE_JOURNEY_COUPON_BUY = HitchClickEvent("coupon_bubble_tobuy", "pax_create_journey")

    /**
     * Also built once and shared across all reads, like CLICK_PAX_CREATE_JOURNEY_COUPON_BUY.
     */
    val CLICK_PAX_CREATE_JOURNEY_COUPON_CLOSE = HitchClickEvent("coupon_bubble_close", "pax_create_journey")

    /**
     * Departure and destination use the bare ids "departure" and "destination".
     */
    val CLICK_PAX_NEW_HOME_START_ADDRESS: HitchClickEvent
        get() = HitchClickEvent("departure", "pax_homepage_new")

    val CLICK_PAX_NEW_HOME_END_ADDRESS: HitchClickEvent
        get() = HitchClickEvent("destination", "pax_homepage_new")

    val CLICK_PAX_HOMEPAGE_FOR_OTHERS: HitchClickEvent
        get() = HitchClickEvent("pax_homepage_for_others", "pax_homepage_new")

    val CLICK_PAX_HOMEPAGE_HBIRD: HitchClickEvent
        get() = HitchClickEvent("pax_homepage_hbird", "pax_homepage_new")

    val CLICK_PAX_NEW_HOME_COUPON: HitchClickEvent
        get() = HitchClickEvent("coupon", "pax_homepage_new")

    val CLICK_PAX_NEW_HOME_IM: HitchClickEvent
        get() = HitchClickEvent("pax_homepage_im", "pax_homepage_new")

    val CLICK_PAX_NEW_HOME_SAFE_CENTER: HitchClickEvent
        get() = HitchClickEvent("safety_center", "pax_homepage_new")

    val CLICK_PAX_NEW_HOME_SELF_CENTER: HitchClickEvent
        get() = HitchClickEvent("self_center", "pax_homepage_new")

    /**
     * 乘客行程详情页，点击取消订单
     */
    fun getCLICK_PAX_20_CANCEL_ORDER() =
        HitchClickEvent("hitch_pax_journey_detail_cancel_order", "pax_pax_journey_detail_page")
    /**
     * 乘客行程详情页，点击客服
     */
    fun getCLICK_PAX_20_CUSTOMER_SERVICE() =
        HitchClickEvent("hitch_pax_journey_detail_customer_service", "pax_pax_journey_detail_page")

    /**
     * The close, confirm and previous events all use the same float page id. The trailing comma
     * after it is allowed by Kotlin.
     */
    fun getCLICK_PAX_END_DIALOG_CLOSE_STEP() =
        HitchClickEvent(
            "close",
            "pax_create_journey_departure_final_time_choose_float",
        )

    fun getCLICK_PAX_END_DIALOG_CONFIRM_STEP() =
        HitchClickEvent(
            "confirm",
            "pax_create_journey_departure_final_time_choose_float",
        )

    /**
     * The click id is "previous", not the LAST_STEP wording in the function name.
     */
    fun getCLICK_PAX_END_DIALOG_LAST_STEP() =
        HitchClickEvent(
            "previous",
            "pax_create_journey_departure_final_time_choose_float",
        )

    fun getCLICK_PAX_HOMEPAGE_CLOSE_PAY_DIALOG() =
        HitchClickEvent(
            "hitch_bargain_close",
            "pax_homepage"
        )

    fun getCLICK_PAX_HOMEPAGE_CLOSE_BUBBLE() =
        HitchClickEvent("close_recommended_destination_bubble", "pax_homepage")
}
