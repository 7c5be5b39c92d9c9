/*
 * Defines the analytics event objects for the order-cancel screens. It holds exposure events in
 * Expose and button-click events in Click, both built from the hiubt event classes, and contains
 * no logic. Each event is a fixed set of string identifiers: the tag "hitch", a page id and an
 * element or button id. Most members are property getters, so every read builds a new event
 * object. The RECREATE and INVITE_DRIVER exposure members are instead plain initialized vals,
 * created once when Expose is first used and shared by every reader.
 */
package com.cytavel.hitch.business.order.cancel.ubt

import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent

/**
 * CancelUbt has no state or members of its own. It only namespaces the nested singleton objects,
 * which are reached as CancelUbt.Expose.X or CancelUbt.Click.X without creating an instance.
 */
class CancelUbt {

    /**
     * Every Expose event passes five arguments in the same order: "hitch", a page id, the same
     * element id twice, and 1. Members declared with get() build a new ExposeEvent on each read.
     * Members with an initializer are evaluated once when this object initializes.
     */
    object Expose {
        /**
         * 免责取消弹窗曝光
         */
        val EXPOSE_PAX_APPLIEDFREE_CANCEL_POPUP: ExposeEvent
            get() = ExposeEvent(
                "hitch",
                "",
                "pax_appliedfree_cancel_popup",
                "pax_appliedfree_cancel_popup",
                1
            )

        /**
         * PC_视界_呼单_二次确认页
         * hitch_secondcancel_reseekdriv 重新找车主曝光
         */
        val EXPOSE_PAX_SECOND_CANCEL_SEARCH_DRIVER: ExposeEvent
            get() = ExposeEvent(
                "hitch",
                "pax_cancel_second_confirm_page",
                "hitch_secondcancel_reseekdriv",
                "hitch_secondcancel_reseekdriv",
                1
            )

        /**
         * PC_视界_呼单_二次确认页
         * hitch_secondcancel_recall 重新呼单曝光
         */
        val EXPOSE_PAX_SECOND_CANCEL_RECALL: ExposeEvent
            get() = ExposeEvent(
                "hitch",
                "pax_cancel_second_confirm_page",
                "hitch_secondcancel_recall",
                "hitch_secondcancel_recall",
                1
            )

        /**
         * 二次确认页申请免责取消曝光
         */
        val EXPOSE_PAX_CANCELSECPAGE_APPLYFREE_CANCEL: ExposeEvent
            get() = ExposeEvent(
                "hitch",
                "pax_cancel_second_confirm_page",
                "pax_cancelSecPage_applyfree_cancel",
                "pax_cancelSecPage_applyfree_cancel",
                1
            )

        /**
         * 司乘通用乘客端二次取消页
         * PC_二次取消页
         */
        val EXPOSE_PAX_CANCELEDPOPUP_DETAIL_APP_HOME_NEW: ExposeEvent
            get() = ExposeEvent(
                "hitch",
                "app_home_new",
                "pax_canceledPopup_detail",
                "pax_canceledPopup_detail",
                1
            )

        /**
         * Same element id as the member above, but with page "pax_homepage". The three DETAIL
         * variants differ only in the page argument, so reporting from another page means picking
         * the constant that matches that page.
         */
        val EXPOSE_PAX_CANCELEDPOPUP_DETAIL_PAX_HOMEPAGE: ExposeEvent
            get() = ExposeEvent(
                "hitch",
                "pax_homepage",
                "pax_canceledPopup_detail",
                "pax_canceledPopup_detail",
                1
            )

        /**
         * The page id keeps the doubled "pax_pax_" prefix. The same exact string is reused by
         * every journey-detail variant in both objects, so changing the spelling in one place
         * would split these events from the others.
         */
        val EXPOSE_PAX_CANCELEDPOPUP_DETAIL_PAX_PAX_JOURNEY_DETAIL_PAGE: ExposeEvent
            get() = ExposeEvent(
                "hitch",
                "pax_pax_journey_detail_page",
                "pax_canceledPopup_detail",
                "pax_canceledPopup_detail",
                1
            )

        /**
         * 司乘通用乘客端二次取消页
         * PC_二次取消页_司乘重新匹配
         */
        val EXPOSE_PAX_CANCELEDPOPUP_RECREATE_APP_HOME_NEW = ExposeEvent(
            "hitch",
            "app_home_new",
            "pax_canceledPopup_recreate",
            "pax_canceledPopup_recreate",
            1
        )

        /**
         * Unlike the DETAIL group, RECREATE members have no getter. The ExposeEvent is built once
         * and every read returns that same instance. For example, reading this twice gives
         * identical references, while reading a getter member twice gives two distinct objects.
         */
        val EXPOSE_PAX_CANCELEDPOPUP_RECREATE_PAX_HOMEPAGE = ExposeEvent(
            "hitch",
            "pax_homepage",
            "pax_canceledPopup_recreate",
            "pax_canceledPopup_recreate",
            1
        )

        /**
         * Also a single shared instance, differing from its two siblings only in the
         * journey-detail page id.
         */
        val EXPOSE_PAX_CANCELEDPOPUP_RECREATE_PAX_PAX_JOURNEY_DETAIL_PAGE = ExposeEvent(
            "hitch",
            "pax_pax_journey_detail_page",
            "pax_canceledPopup_recreate",
            "pax_canceledPopup_recreate",
            1
        )

        /**
         * 司乘通用乘客端二次取消页
         * PC_二次取消页_发起邀请
         */
        val EXPOSE_PAX_CANCELEDPOPUP_INVITE_DRIVER_APP_HOME_NEW = ExposeEvent(
            "hitch",
            "app_home_new",
            "pax_canceledPopup_invite_driver",
            "pax_canceledPopup_invite_driver",
            1
        )

        /**
         * The INVITE_DRIVER group follows the RECREATE pattern. Each member is one instance
         * created at Expose initialization, and the three differ only in page id, here
         * "pax_homepage".
         */
        val EXPOSE_PAX_CANCELEDPOPUP_INVITE_DRIVER_PAX_HOMEPAGE = ExposeEvent(
            "hitch",
            "pax_homepage",
            "pax_canceledPopup_invite_driver",
            "pax_canceledPopup_invite_driver",
            1
        )

        /**
         * Shared instance for the journey-detail page. It reuses the doubled-prefix page string
         * used by the other journey-detail members.
         */
        val EXPOSE_PAX_CANCELEDPOPUP_INVITE_DRIVER_PAX_PAX_JOURNEY_DETAIL_PAGE = ExposeEvent(
            "hitch",
            "pax_pax_journey_detail_page",
            "pax_canceledPopup_invite_driver",
            "pax_canceledPopup_invite_driver",
            1
        )

        /**
         * 关于取消有责弹窗
         * PC_取消订单有责弹窗
         */
        val EXPOSE_PAX_CANCELED_NOTIFY_POPUP_APP_HOME_NEW: ExposeEvent
            get() = ExposeEvent(
                "hitch",
                "app_home_new",
                "pax_canceled_notify_popup",
                "pax_canceled_notify_popup",
                1
            )

        /**
         * The NOTIFY_POPUP group goes back to getters, so each read yields a new event. This
         * variant carries page "pax_homepage" with element "pax_canceled_notify_popup".
         */
        val EXPOSE_PAX_CANCELED_NOTIFY_POPUP_PAX_HOMEPAGE: ExposeEvent
            get() = ExposeEvent(
                "hitch",
                "pax_homepage",
                "pax_canceled_notify_popup",
                "pax_canceled_notify_popup",
                1
            )

        /**
         * Journey-detail variant of the notify popup exposure. It is rebuilt on every read, like
         * the other getter-based members.
         */
        val EXPOSE_PAX_CANCELED_NOTIFY_POPUP_PAX_PAX_JOURNEY_DETAIL_PAGE: ExposeEvent
            get() = ExposeEvent(
                "hitch",
                "pax_pax_journey_detail_page",
                "pax_canceled_notify_popup",
                "pax_canceled_notify_popup",
                1
            )
    }

    /**
     * Click events take three arguments: "hitch", a page id and a button id, with no repeated id
     * or trailing number. Every member here is a getter, so each read gives a fresh
     * ClickButtonEvent. The passenger and driver cancel buttons share the button ids
     * "cancel_cancel" and "confirm_cancel" and are told apart only by their page ids.
     */
    object Click {
        /**
         * 取消弹窗：留单子继续等
         */
        val CLICK_PAX_UNIFIED_NOT_CANCEL: ClickButtonEvent
            get() = ClickButtonEvent(
                "hitch",
                "pax_cancel_second_confirm_page",
                "cancel_cancel"
            )

        /**
         * 取消弹窗：放弃本次呼单
         */
        val CLICK_PAX_UNIFIED_NOT_CONFIRM_CANCEL: ClickButtonEvent
            get() = ClickButtonEvent(
                "hitch",
                "pax_cancel_second_confirm_page",
                "confirm_cancel"
            )

        /**
         * HITCH_司乘_取消
         */
        val CLICK_DRI_UNIFIED_NOT_CANCEL: ClickButtonEvent
            get() = ClickButtonEvent(
                "hitch",
                "driv_cancel_second_confirm_page",
                "cancel_cancel"
            )

        /**
         * HITCH_司乘_取消
         */
        val CLICK_DRI_UNIFIED_NOT_CONFIRM_CANCEL: ClickButtonEvent
            get() = ClickButtonEvent(
                "hitch",
                "driv_cancel_second_confirm_page",
                "confirm_cancel"
            )

        /**
         * 二次确认页取消弹窗点击
         */
        val CLICK_PAX_CANCELSECPAGE_CONFIRM_CANCEL: ClickButtonEvent
            get() = ClickButtonEvent(
                "hitch",
                "pax_cancel_second_confirm_page",
                "pax_cancelSecPage_confirm_cancel"
            )
        /**
         * The not-cancel button shares the second-confirm page id with the confirm and apply-free
         * buttons around it. Only the button id distinguishes these three clicks.
         */
        val CLICK_PAX_CANCELSECPAGE_NOT_CANCEL: ClickButtonEvent
            get() = ClickButtonEvent(
                "hitch",
                "pax_cancel_second_confirm_page",
                "pax_cancelSecPage_not_cancel"
            )
        /**
         * Its button id equals the element id of EXPOSE_PAX_CANCELSECPAGE_APPLYFREE_CANCEL on the
         * same page, which pairs this click with that exposure.
         */
        val CLICK_PAX_CANCELSECPAGE_APPLYFREE_CANCEL: ClickButtonEvent
            get() = ClickButtonEvent(
                "hitch",
                "pax_cancel_second_confirm_page",
                "pax_cancelSecPage_applyfree_cancel"
            )

        /**
         * 司乘通用乘客端取消页
         */
        val CLICK_PAX_SECOND_CANCEL_RECALL: ClickButtonEvent
            get() = ClickButtonEvent(
                "hitch",
                "pax_cancel_second_confirm_page",
                "hitch_secondcancel_recall"
            )

        /**
         * Pairs with EXPOSE_PAX_SECOND_CANCEL_SEARCH_DRIVER through the same page id and the same
         * "hitch_secondcancel_reseekdriv" id. Renaming the id on one side alone would break the
         * pairing.
         */
        val CLICK_PAX_SECOND_CANCEL_SEARCH_DRIVER: ClickButtonEvent
            get() = ClickButtonEvent(
                "hitch",
                "pax_cancel_second_confirm_page",
                "hitch_secondcancel_reseekdriv"
            )

        /**
         * 二次取消页
         * PC_二次取消页_司乘重新匹配
         */
        val CLICK_PAX_CANCELEDPOPUP_RECREATE_APP_HOME_NEW: ClickButtonEvent
            get() = ClickButtonEvent(
                "hitch",
                "app_home_new",
                "pax_canceledPopup_recreate"
            )

        /**
         * Click counterpart of the RECREATE exposure on "pax_homepage". The exposure member is a
         * single shared instance, but this getter builds a new click event each time.
         */
        val CLICK_PAX_CANCELEDPOPUP_RECREATE_PAX_HOMEPAGE: ClickButtonEvent
            get() = ClickButtonEvent(
                "hitch",
                "pax_homepage",
                "pax_canceledPopup_recreate"
            )

        /**
         * Journey-detail variant of the recreate click. It differs from its siblings only in the
         * page argument.
         */
        val CLICK_PAX_CANCELEDPOPUP_RECREATE_PAX_PAX_JOURNEY_DETAIL_PAGE: ClickButtonEvent
            get() = ClickButtonEvent(
                "hitch",
                "pax_pax_journey_detail_page",
                "pax_canceledPopup_recreate"
            )

        /**
         * 司乘通用乘客端二次取消页
         * PC_二次取消页_发起邀请
         */
        val CLICK_PAX_CANCELEDPOPUP_INVITE_DRIVER_APP_HOME_NEW: ClickButtonEvent
            get() = ClickButtonEvent(
                "hitch",
                "app_home_new",
                "pax_canceledPopup_invite_driver"
            )

        /**
         * Invite-driver click on "pax_homepage". Its button id matches the element id of the
         * INVITE_DRIVER exposure for the same page.
         */
        val CLICK_PAX_CANCELEDPOPUP_INVITE_DRIVER_PAX_HOMEPAGE: ClickButtonEvent
            get() = ClickButtonEvent(
                "hitch",
                "pax_homepage",
                "pax_canceledPopup_invite_driver"
            )

        /**
         * Journey-detail variant of the invite-driver click, using the doubled-prefix page id.
         */
        val CLICK_PAX_CANCELEDPOPUP_INVITE_DRIVER_PAX_PAX_JOURNEY_DETAIL_PAGE: ClickButtonEvent
            get() = ClickButtonEvent(
                "hitch",
                "pax_pax_journey_detail_page",
                "pax_canceledPopup_invite_driver"
            )

        /**
         * 司乘通用乘客端二次取消页
         * PC_二次取消页
         */
        val CLICK_PAX_CANCELEDPOPUP_DETAIL_APP_HOME_NEW: ClickButtonEvent
            get() = ClickButtonEvent(
                "hitch",
                "app_home_new",
                "pax_canceledPopup_detail"
            )

        /**
         * Detail click on "pax_homepage". It pairs with
         * EXPOSE_PAX_CANCELEDPOPUP_DETAIL_PAX_HOMEPAGE by matching page and id.
         */
        val CLICK_PAX_CANCELEDPOPUP_DETAIL_PAX_HOMEPAGE: ClickButtonEvent
            get() = ClickButtonEvent(
                "hitch",
                "pax_homepage",
                "pax_canceledPopup_detail"
            )

        /**
         * Journey-detail variant of the detail click. Like all Click members, it is rebuilt on
         * every read.
         */
        val CLICK_PAX_CANCELEDPOPUP_DETAIL_PAX_PAX_JOURNEY_DETAIL_PAGE: ClickButtonEvent
            get() = ClickButtonEvent(
                "hitch",
                "pax_pax_journey_detail_page",
                "pax_canceledPopup_detail"
            )

        /**
         * 取消订单有责弹窗
         * PC_取消订单有责弹窗
         */
        val CLICK_PAX_CANCELED_NOTIFY_POPUP_APP_HOME_NEW: ClickButtonEvent
            get() = ClickButtonEvent(
                "hitch",
                "app_home_new",
                "pax_canceled_notify_popup"
            )

        /**
         * Notify-popup click on "pax_homepage". It has the same page and id as the notify-popup
         * exposure for that page.
         */
        val CLICK_PAX_CANCELED_NOTIFY_POPUP_PAX_HOMEPAGE: ClickButtonEvent
            get() = ClickButtonEvent(
                "hitch",
                "pax_homepage",
                "pax_canceled_notify_popup"
            )

        /**
         * Journey-detail variant of the notify-popup click, which closes the three-page set for
         * this popup.
         */
        val CLICK_PAX_CANCELED_NOTIFY_POPUP_PAX_PAX_JOURNEY_DETAIL_PAGE: ClickButtonEvent
            get() = ClickButtonEvent(
                "hitch",
                "pax_pax_journey_detail_page",
                "pax_canceled_notify_popup"
            )
    }

    object PageViewIn {

    }

    object PageViewOut {

    }
}
