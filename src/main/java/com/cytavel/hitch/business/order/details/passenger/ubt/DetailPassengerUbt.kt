/*
 * Defines the analytics events for the passenger journey detail screen and related popups, as
 * ready-made event objects that callers read and pass on to the tracking library.
 * DetailPassengerUbt has no members of its own: PageViewIn and PageViewOut hold page enter and
 * leave events, Expose holds exposure events and Click holds button-click events. Every event uses
 * "hitch" as its first argument. The two page-view groups build their events once, when the object
 * is first touched, while every Expose and Click property builds a new event each time it is read.
 * The groups share no state and need no call order.
 */
package com.cytavel.hitch.business.order.details.passenger.ubt

import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

/**
 * Serves only as a namespace, so callers write DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_IM
 * and never need an instance. Each nested object is a singleton in its own right, so reading one
 * group does not initialize the others. When adding an event, put it in the group whose event
 * class matches its kind. Keep its page string in line with the page-view pair it belongs to.
 */
class DetailPassengerUbt {

    /**
     * Holds plain vals, so each PageViewEvent is created once, when PageViewIn is first accessed,
     * and every read after that returns the same instance. The page strings here match the ones in
     * PageViewOut, "pax_pax_journey_detail_page" and "pax_cancel_second_confirm_page". Enter and
     * leave events for one screen therefore share a page name. Changing a string on one side only
     * would split that pairing.
     */
    object PageViewIn {
        //ubt 进入页面
        val PAGE_PAX_PAX_JOURNEY_DETAIL_PAGE =
            PageViewEvent("hitch", "pax_pax_journey_detail_page")

        //ubt 取消二次确认弹框页面
        val PAGE_PAX_CANCEL_SECOND_CONFIRM_PAGE =
            PageViewEvent("hitch", "pax_cancel_second_confirm_page")

    }

    /**
     * Mirrors PageViewIn: each PageViewOutEvent is built once on first access and reused. Each one
     * carries the same page string as its entry counterpart, so a screen's enter and leave events
     * name the same page. If a page is added to PageViewIn, its leave event goes here with the
     * identical string.
     */
    object PageViewOut {

        //退出页面
        val PAGE_OUT_PAX_PAX_JOURNEY_DETAIL_PAGE =
            PageViewOutEvent("hitch", "pax_pax_journey_detail_page")

        //退出页面
        val PAGE_OUT_PAX_CANCEL_SECOND_CONFIRM_PAGE =
            PageViewOutEvent("hitch", "pax_cancel_second_confirm_page")

    }
    /**
     * Every property here has a getter, so each read constructs a fresh ExposeEvent rather than
     * handing back a shared one. A caller that changes the returned object does not affect later
     * reads. Each event passes the same key string as both its third and fourth arguments and 1 as
     * its last. The second argument is a page name: "pax_pax_journey_detail_page" for most
     * entries, with "component_default_page", "app_home_new" and "pax_homepage" each used once.
     * Several keys, such as "pax_detailPage_recreate" and "pax_detailPage_ordercashback_banner",
     * reappear in Click, so the exposure and click of one element share a key.
     */
    object Expose {
        /**
         * 曝光**模块
         */

        //曝光上下车提示弹窗审核中状态弹窗
        val EXPOSE_PAX_REFUSE_POPUP: ExposeEvent
            get() = ExposeEvent("hitch", "pax_pax_journey_detail_page", "pax_refuse_popup", "pax_refuse_popup", 1)

        //弱网提示出现
        val EXPOSE_PAX_POOR_NETWORK_SHOW: ExposeEvent
            get() = ExposeEvent("hitch", "pax_pax_journey_detail_page", "pax_poor_network_show", "pax_poor_network_show", 1)

        //弱网提示因恢复消失
        val EXPOSE_PAX_NETWORK_RECOVERY: ExposeEvent
            get() = ExposeEvent("hitch", "pax_pax_journey_detail_page", "pax_network_recovery", "pax_network_recovery", 1)

        //app推出navtask返回detail页面审核中状态的车主已接单
        val EXPOSE_PAX_ORDER_MAP: ExposeEvent
            get() = ExposeEvent("hitch", "component_default_page", "hitch_pax_order_taken_map", "hitch_pax_order_taken_map", 1)

        //微信推出圈子tab返回detail页面审核中状态的车主已接单气泡
        val EXPOSE_PAX_REPLIED_REMIND_POPUP_APP_HOME_NEW: ExposeEvent
            get() = ExposeEvent("hitch", "app_home_new", "pax_replied_remind_popup", "pax_replied_remind_popup", 1)

        //微信推出圈子tab唤起detail页面审核中状态的车主已接单气泡
        val EXPOSE_PAX_REPLIED_REMIND_POPUP_PAX_HOMEPAGE: ExposeEvent
            get() = ExposeEvent("hitch", "pax_homepage", "pax_replied_remind_popup", "pax_replied_remind_popup", 1)

        //曝光订单详情页toast
        val EXPOSE_PAX_DETAILPAGE_RETURN_DETAIL: ExposeEvent
            get() = ExposeEvent("hitch", "pax_pax_journey_detail_page", "pax_detailPage_return_detail", "pax_detailPage_return_detail", 1)

        //曝光返现tag
        val EXPOSE_HITCH_PASSENGER_CANCELFEE: ExposeEvent
            get() = ExposeEvent("hitch", "pax_pax_journey_detail_page", "hitch_passenger_cancelfee", "hitch_passenger_cancelfee", 1)

        //曝光重新发布按钮
        val EXPOSE_PAX_DETAILPAGE_RECREATE: ExposeEvent
            get() = ExposeEvent("hitch", "pax_pax_journey_detail_page", "pax_detailPage_recreate", "pax_detailPage_recreate", 1)

        //修改价格toast
        val EXPOSE_PAX_DETAILPAGE_APPLY_INTERVENE: ExposeEvent
            get() = ExposeEvent("hitch", "pax_pax_journey_detail_page", "pax_detailPage_apply_intervene", "pax_detailPage_apply_intervene", 1)

        //曝光 更多弹层
        val EXPOSE_PAX_SELFMORE_POPUP: ExposeEvent
            get() = ExposeEvent("hitch", "pax_pax_journey_detail_page", "pax_selfMore_popup", "pax_selfMore_popup", 1)

        //曝光 随行订单卡片
        val EXPOSE_PAX_DETAILPAGE_CARPOOL_JOURNEY: ExposeEvent
            get() = ExposeEvent("hitch", "pax_pax_journey_detail_page", "pax_detailPage_carpool_journey", "pax_detailPage_carpool_journey", 1)

        //曝光 随行订单卡片 component
        val EXPOSE_PAX_DETAILPAGE_CARPOOL_JOURNEY_CARDITEM: ExposeEvent
            get() = ExposeEvent("hitch", "pax_pax_journey_detail_page", "pax_detailPage_carpool_journey_carditem", "pax_detailPage_carpool_journey_carditem", 1)

        //曝光订单取消规则弹窗
        val EXPOSE_PAX_DETAILPAGE_CANCEL_RULE: ExposeEvent
            get() = ExposeEvent("hitch", "pax_pax_journey_detail_page", "pax_detailPage_cancel_rule", "pax_detailPage_cancel_rule", 1)

        //曝光圈子-快车大公开入口
        val EXPOSE_PAX_DETAILPAGE_PUBLIC_REVIEW: ExposeEvent
            get() = ExposeEvent("hitch", "pax_pax_journey_detail_page", "pax_detailPage_public_review", "pax_detailPage_public_review", 1)

        //曝光重新判责入口
        val EXPOSE_PAX_DETAILPAGE_CREATE_BLAME: ExposeEvent
            get() = ExposeEvent("hitch", "pax_pax_journey_detail_page", "pax_detailPage_create_blame", "pax_detailPage_create_blame", 1)


        //曝光订单返现bannner
        val EXPOSE_PAX_DETAILPAGE_ORDERCASHBACK_BANNER: ExposeEvent
            get() = ExposeEvent("hitch", "pax_pax_journey_detail_page", "pax_detailPage_ordercashback_banner", "pax_detailPage_ordercashback_banner", 1)
        //曝光完成界面弹窗入口优惠券icon 详情页1
        val EXPOSE_HITCH_PAX_COUPON_EXPOSE: ExposeEvent
            get() = ExposeEvent("hitch", "pax_pax_journey_detail_page", "hitch_pax_coupon_expose", "hitch_pax_coupon_expose", 1)
        //曝光完成界面弹窗入口立即降价icon 详情页1
        val EXPOSE_HITCH_PAX_PRICE_DOWN: ExposeEvent
            get() = ExposeEvent("hitch", "pax_pax_journey_detail_page", "pax_detailPage_rebateIcon", "pax_detailPage_rebateIcon", 1)
        //曝光订单返现侧滑弹窗
        val EXPOSE_PAX_DETAILPAGE_ORDERCASHBACK_POPUP: ExposeEvent
            get() = ExposeEvent("hitch", "pax_pax_journey_detail_page", "pax_detailPage_ordercashback_popup", "pax_detailPage_ordercashback_popup", 1)
    }

    /**
     * Every property builds a new ClickButtonEvent on each read, from "hitch", a page name and a
     * key. Many keys appear twice with different page names, once for "pax_homepage" and once for
     * "app_home_new", as in the _PAX_HOMEPAGE and _APP_HOME_NEW pairs. The caller must pick the
     * constant matching the page the click came from. "pax_confirm_pay_main" exists for three
     * pages. The numbered families, the selfMore button positions 1 to 9 and the selfhelp
     * positions 1 to 4 plus a "more" entry, are separate constants. A caller mapping an index to
     * an event must stay within those ranges.
     */
    object Click {

        /**
         * 点击**模块
         */

        //点击拒绝审核中状态弹窗取消
        val CLICK_PAX_REFUSE_POPUP_CONFIRM_CANCEL: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_pax_journey_detail_page", "pax_refuse_popup_confirm_cancel")

        //点击拒绝审核中状态弹窗重新发布
        val CLICK_PAX_REFUSE_POPUP_CONFIRM: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_pax_journey_detail_page", "pax_refuse_popup_confirm")

        //点击拒绝审核中状态弹窗关闭
        val CLICK_PAX_REFUSE_POPUP_CLOSE: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_pax_journey_detail_page", "pax_refuse_popup_close")

        //点击审核中状态直接联系im发起咨询
        val CLICK_PAX_REPLIEDPOPUP_IM_PAX_HOMEPAGE: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_homepage", "pax_repliedPopup_im")

        //微信推出圈子tab详情页直接联系im发起咨询
        val CLICK_PAX_REPLIEDPOPUP_IM_APP_HOME_NEW: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "app_home_new", "pax_repliedPopup_im")

        //微信推出圈子tab详情页直接拨打电话
        val CLICK_PAX_REPLIEDPOPUP_CALL_PAX_HOMEPAGE: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_homepage", "pax_repliedPopup_call")

        //微信推出圈子tab详情页直接拨打电话
        val CLICK_PAX_REPLIEDPOPUP_CALL_APP_HOME_NEW: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "app_home_new", "pax_repliedPopup_call")

        //微信推出圈子tab详情页基本信息
        val CLICK_PAX_REPLIEDPOPUP_PROFILE_PAX_HOMEPAGE: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_homepage", "pax_repliedPopup_profile")

        //微信推出圈子tab详情页基本信息
        val CLICK_PAX_REPLIEDPOPUP_PROFILE_APP_HOME_NEW: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "app_home_new", "pax_repliedPopup_profile")

        //微信推出圈子tab详情页点击咨询
        val CLICK_PAX_REPLIED_REMIND_POPUP_PAX_HOMEPAGE: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_homepage", "pax_replied_remind_popup")

        //微信推出圈子tab详情页点击咨询
        val CLICK_PAX_REPLIED_REMIND_POPUP_APP_HOME_NEW: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "app_home_new", "pax_replied_remind_popup")

        //已接单提醒弹窗关闭按钮点击
        val CLICK_PAX_REPLIED_REMIND_ACT_CLOSE_ICON_PAX_HOMEPAGE: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_homepage", "pax_replied_remind_act_close_icon")

        //已接单提醒弹窗关闭按钮点击
        val CLICK_PAX_REPLIED_REMIND_ACT_CLOSE_ICON_APP_HOME_NEW: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "app_home_new", "pax_replied_remind_act_close_icon")

        //已接单提醒弹窗电话按钮点击
        val CLICK_PAX_REPLIED_REMIND_ACT_CALL_ICON_PAX_HOMEPAGE: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_homepage", "pax_replied_remind_act_call_icon")

        //已接单提醒弹窗电话按钮点击
        val CLICK_PAX_REPLIED_REMIND_ACT_CALL_ICON_APP_HOME_NEW: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "app_home_new", "pax_replied_remind_act_call_icon")

        //已接单提醒弹窗消息按钮点击
        val CLICK_PAX_REPLIED_REMIND_ACT_IM_ICON_PAX_HOMEPAGE: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_homepage", "pax_replied_remind_act_im_icon")

        //已接单提醒弹窗消息按钮点击
        val CLICK_PAX_REPLIED_REMIND_ACT_IM_ICON_APP_HOME_NEW: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "app_home_new", "pax_replied_remind_act_im_icon")

        //主要按钮点击
        val CLICK_PAX_CONFIRM_PAY_MAIN_PAX_PAX_JOURNEY_DETAIL_PAGE: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_pax_journey_detail_page", "pax_confirm_pay_main")

        //主要按钮点击
        val CLICK_PAX_CONFIRM_PAY_MAIN_PAX_HOMEPAGE: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_homepage", "pax_confirm_pay_main")

        //主要按钮点击
        val CLICK_PAX_CONFIRM_PAY_MAIN_APP_HOME_NEW: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "app_home_new", "pax_confirm_pay_main")

        //主要按钮点击
        val CLICK_PAX_CONFIRM_ARRIVAL_MAIN: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_pax_journey_detail_page", "pax_confirm_arrival_main")

        //主要按钮点击
        val CLICK_PAX_CONFIRM_ONBOARD_MAIN: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_pax_journey_detail_page", "pax_confirm_onboard_main")

        //点击价格按钮
        val CLICK_HITCH_PAX_PRICE_DOWN: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_pax_journey_detail_page", "pax_detailPage_rebateIcon")

        //点击充值异常订单
        val CLICK_PAX_DETAILPAGE_RECREATE: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_pax_journey_detail_page", "pax_detailPage_recreate")

        //点击我要申诉
        val CLICK_PAX_DETAILPAGE_APPLY_INTERVENE: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_pax_journey_detail_page", "pax_detailPage_apply_intervene")

        //点击 更多弹窗
        val CLICK_PAX_SELFMORE_BUTTON_POSITION1: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_pax_journey_detail_page", "pax_selfMore_button_Position1")

        //点击 更多弹窗2
        val CLICK_PAX_SELFMORE_BUTTON_POSITION2: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_pax_journey_detail_page", "pax_selfMore_button_Position2")

        //点击 更多弹窗3
        val CLICK_PAX_SELFMORE_BUTTON_POSITION3: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_pax_journey_detail_page", "pax_selfMore_button_Position3")

        //点击 更多弹窗4
        val CLICK_PAX_SELFMORE_BUTTON_POSITION4: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_pax_journey_detail_page", "pax_selfMore_button_Position4")

        //点击 更多弹窗5
        val CLICK_PAX_SELFMORE_BUTTON_POSITION5: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_pax_journey_detail_page", "pax_selfMore_button_Position5")

        //点击 更多弹窗6
        val CLICK_PAX_SELFMORE_BUTTON_POSITION6: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_pax_journey_detail_page", "pax_selfMore_button_Position6")

        //点击 更多弹窗7
        val CLICK_PAX_SELFMORE_BUTTON_POSITION7: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_pax_journey_detail_page", "pax_selfMore_button_Position7")

        //点击 更多弹窗8
        val CLICK_PAX_SELFMORE_BUTTON_POSITION8: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_pax_journey_detail_page", "pax_selfMore_button_Position8")

        //点击 更多弹窗9
        val CLICK_PAX_SELFMORE_BUTTON_POSITION9: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_pax_journey_detail_page", "pax_selfMore_button_Position9")

        //更多里面的im
        val CLICK_PAX_DETAILPAGE_IM: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_pax_journey_detail_page", "pax_detailPage_im")

        //更多里面的查看详情
        val CLICK_PAX_DETAILPAGE_RETURN_DETAIL: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_pax_journey_detail_page", "pax_detailPage_return_detail")

        //更多里面的申请安全中心
        val CLICK_PAX_DETAILPAGE_SAFETY_CENTER: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_pax_journey_detail_page", "pax_detailPage_safety_center")

        //更多里面的客服
        val CLICK_PAX_DETAILPAGE_CALL: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_pax_journey_detail_page", "pax_detailPage_call")

        //更多里面的卡片位置1
        val CLICK_PAX_DETAILPAGE_SELFHELP_POSITION1: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_pax_journey_detail_page", "pax_detailPage_selfhelp_position1")

        //更多里面的卡片位置2
        val CLICK_PAX_DETAILPAGE_SELFHELP_POSITION2: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_pax_journey_detail_page", "pax_detailPage_selfhelp_position2")

        //更多里面的卡片位置3
        val CLICK_PAX_DETAILPAGE_SELFHELP_POSITION3: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_pax_journey_detail_page", "pax_detailPage_selfhelp_position3")

        //更多里面的卡片位置4
        val CLICK_PAX_DETAILPAGE_SELFHELP_POSITION4: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_pax_journey_detail_page", "pax_detailPage_selfhelp_position4")

        //点击优惠券
        val CLICK_PAX_DETAILPAGE_COUPON: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_pax_journey_detail_page", "pax_detailPage_coupon")

        //点击支付入口
        val CLICK_HITCH_PASSENGER_PAYMENT_ENTRANCE: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_pax_journey_detail_page", "hitch_passenger_payment_entrance")

        //更多里面的更多卡片进入
        val CLICK_PAX_DETAILPAGE_SELFHELP_POSITION_MORE: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_pax_journey_detail_page", "pax_detailPage_selfhelp_position_more")

        //点击随行订单卡片
        val CLICK_PAX_DETAILPAGE_CARPOOL_JOURNEY: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_pax_journey_detail_page", "pax_detailPage_carpool_journey")

        //点击随行订单卡片
        val CLICK_PAX_DETAILPAGE_CARPOOL_JOURNEY_CARDITEM: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_pax_journey_detail_page", "pax_detailPage_carpool_journey_carditem")

        //点击订单取消规则
        val CLICK_PAX_DETAILPAGE_CANCEL_RULE: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_pax_journey_detail_page", "pax_detailPage_cancel_rule")

        //点击圈子-快车大公开入口
        val CLICK_PAX_DETAILPAGE_PUBLICRESEARCH: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_pax_journey_detail_page", "pax_detailPage_publicResearch")

        //点击重新判责卡片
        val CLICK_PAX_DETAILPAGE_CREATE_BLAME: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_pax_journey_detail_page", "pax_detailPage_create_blame")


        //点击去评价入口
        val CLICK_PAX_DETAILPAGE_COMMENT: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_pax_journey_detail_page", "pax_detailPage_comment")

        //点击订单内价格拆分说明
        val CLICK_PAX_DETAILPAGE_PRICE_INFO_BEFORE: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_pax_journey_detail_page", "pax_detailPage_price_info_before")

        //点击订单后价格拆分说明
        val CLICK_PAX_DETAILPAGE_PRICE_INFO_AFTER: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_pax_journey_detail_page", "pax_detailPage_price_info_after")

        //点击订单内个人信息说明
        val CLICK_PAX_DETAILPAGE_PROFILE: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_pax_journey_detail_page", "pax_detailPage_profile")

        //点击个人返佣icon
        val CLICK_HITCH_PAX_COUPON_SELECT: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_pax_journey_detail_page", "hitch_pax_coupon_select")

        //点击个人返佣icon
        val CLICK_HITCH_PAX_COUPON_CHECK: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_pax_journey_detail_page", "hitch_pax_coupon_check")

        //点击订单详情侧滑弹窗
        val CLICK_PAX_DETAILPAGE_ORDERCASHBACK_POPUP: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_pax_journey_detail_page", "pax_detailPage_ordercashback_popup")

        //点击订单返现入口
        val CLICK_PAX_DETAILPAGE_ORDERCASHBACK_BANNER: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "pax_pax_journey_detail_page", "pax_detailPage_ordercashback_banner")
    }
}
