/*
 * Turns UI actions on the ride card list into analytics events sent through the HiUBT singleton:
 * click events, exposure events, and page view enter and leave events. All methods sit in the
 * companion object, so callers use them statically without creating an instance. Each event is
 * built from a fixed source tag, a page id and, for clicks and exposures, an element id, and some
 * add business info key/value pairs. Click and exposure methods come in matching pairs with
 * identical element ids, and page view and page view out calls use the same page id and adsource
 * key.
 */
package com.cytavel.userbundle.business.coupon.ridecardv2.track

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

/**
 * @Description:新券包骑行卡埋点
 */
internal class NewCardTrackHelper {

    /**
     * PTTP is the first argument of every click and exposure event below, and the two page ids
     * decide which page an element is reported under.
     */
    companion object {
        //平台端
        private const val PTTP = "platform"

        //优惠券/骑行卡
        private const val PF_COUPON = "platform_APP_new_platformcoupon"
        /**
         * Card list page id; its value ends with an underscore and is sent as is, since nothing in
         * this file appends to it.
         */
        private const val PF_LIST = "platform_card_list_"

        /**
         * 按钮点击埋点
         */
        fun trackClickButton(btnId: String?) {
            // Maps a string button id to one of three element ids on the card list page; a null or
            // any other id matches no branch and sends nothing. For example "more" is reported as
            // platform_card_coupons, not platform_card_more, which trackClickMore uses.
            when (btnId) {
                "cardExchange" ->
                    //兑换码兑换入口
                    HiUBT.getInstance().track(
                        ClickButtonEvent(
                            PTTP,
                            PF_LIST,
                            "platform_card_coupon_exchange"
                        )
                    )
                "rewardsExchange" ->
                    //兑换中心入口
                    HiUBT.getInstance().track(
                        ClickButtonEvent(
                            PTTP,
                            PF_LIST,
                            "platform_card_reward"
                        )
                    )
                "more" ->
                    //可用骑行卡列表查看更多
                    HiUBT.getInstance().track(
                        ClickButtonEvent(
                            PTTP,
                            PF_LIST,
                            "platform_card_coupons"
                        )
                    )
            }
        }

        /**
         * 骑行卡卡列表页-放大按钮点击埋点
         */
        fun trackClickExpand(cardCountDesc: String?, businessName: String?) {
            // A null count or business name is sent as an empty string, so both business info keys
            // are always present on the event.
            HiUBT.getInstance().track(
                ClickButtonEvent(PTTP, PF_LIST, "platform_card_expand")
                    .putBusinessInfo("card_num", cardCountDesc ?: "")
                    .putBusinessInfo("business_type", businessName ?: "")
            )
        }

        /**
         * 骑行卡列表页-查看全部按钮点击埋点
         */
        fun trackClickMore() {
            HiUBT.getInstance().track(
                ClickButtonEvent(PTTP, PF_LIST, "platform_card_more")
            )
        }

        /**
         * 骑行卡列表页-Tab入口点击
         */
        fun trackClickBusinessExchange(businessName: String?) {
            HiUBT.getInstance().track(
                ClickButtonEvent(PTTP, PF_LIST, "platform_card_business_exchange")
                    .putBusinessInfo("business_tab", businessName ?: "")
            )
        }

        /**
         * 骑行卡tab-骑行卡点击埋点
         */
        fun trackClickCardTab() {
            // Unlike the other tab and list clicks, this one is reported under the coupon page id
            // rather than the card list page id.
            HiUBT.getInstance().track(
                ClickButtonEvent(PTTP, PF_COUPON, "platform_card_tab")
            )
        }

        /**
         * 骑行卡列表页优惠券点击埋点
         */
        fun trackClickCouponTab() {
            HiUBT.getInstance().track(
                ClickButtonEvent(PTTP, PF_LIST, "platform_compon_tab")
            )
        }

        /**
         * 曝光埋点
         */
        fun trackExposeButton(btnId: String?) {
            // Same three-way mapping as trackClickButton, but as exposure events: each passes its
            // element id twice plus a count argument of 1, and a null or unmatched id sends
            // nothing.
            when (btnId) {
                "cardExchange" ->
                    //兑换码兑换入口
                    HiUBT.getInstance().track(
                        ExposeEvent(
                            PTTP,
                            PF_LIST,
                            "platform_card_coupon_exchange",
                            "platform_card_coupon_exchange",
                            1
                        )
                    )
                "rewardsExchange" ->
                    //兑换中心入口
                    HiUBT.getInstance().track(
                        ExposeEvent(
                            PTTP,
                            PF_LIST,
                            "platform_card_reward",
                            "platform_card_reward",
                            1
                        )
                    )
                "more" ->
                    //可用骑行卡列表查看更多
                    HiUBT.getInstance().track(
                        ExposeEvent(
                            PTTP,
                            PF_LIST,
                            "platform_card_coupons",
                            "platform_card_coupons",
                            1
                        )
                    )
            }
        }

        /**
         * 骑行卡卡列表页-放大按钮埋点
         */
        fun trackExposeExpand(cardCountDesc: String?, businessName: String?) {
            // Mirrors trackClickExpand with the same null-to-empty handling, so a click and its
            // exposure carry matching card_num and business_type values.
            HiUBT.getInstance().track(
                ExposeEvent(
                    PTTP,
                    PF_LIST,
                    "platform_card_expand",
                    "platform_card_expand",
                    1
                )
                    .putBusinessInfo("card_num", cardCountDesc ?: "")
                    .putBusinessInfo("business_type", businessName ?: "")
            )
        }

        /**
         * 骑行卡列表页-查看全部按钮埋点
         */
        fun trackExposeMore() {
            HiUBT.getInstance().track(
                ExposeEvent(
                    PTTP,
                    PF_LIST,
                    "platform_card_more",
                    "platform_card_more",
                    1
                )
            )
        }

        /**
         * 骑行卡列表页-Tab入口曝光
         */
        fun trackExposeBusinessExchange(businessName: String?) {
            HiUBT.getInstance().track(
                ExposeEvent(
                    PTTP,
                    PF_LIST,
                    "platform_card_business_exchange",
                    "platform_card_business_exchange",
                    1
                )
                    .putBusinessInfo("business_tab", businessName ?: "")
            )
        }

        /**
         * 骑行卡tab-骑行卡曝光埋点
         */
        fun trackExposeCardTab() {
            HiUBT.getInstance().track(
                ExposeEvent(
                    PTTP,
                    PF_COUPON,
                    "platform_card_tab",
                    "platform_card_tab",
                    1
                )
            )
        }

        /**
         * 骑行卡列表页优惠券曝光埋点
         */
        fun trackExposeCouponTab() {
            HiUBT.getInstance().track(
                ExposeEvent(
                    PTTP,
                    PF_LIST,
                    "platform_compon_tab",
                    "platform_compon_tab",
                    1
                )
            )
        }
        /**
         * 页面曝光
         */
        fun trackPageViewInvalidList(){
            // Page ids here are literals, and the source tag "platform" has the same value as
            // PTTP.
            HiUBT.getInstance().track(
                PageViewEvent("platform","platform_card_invalid_list")
            )
        }
        /**
         * Marks entry to the card list page, tagged with the caller's adsource; the parameter is
         * non-null, so no empty-string substitution is needed.
         */
        fun trackPageView(adSource:String){
            HiUBT.getInstance().track(PageViewEvent("platform",PF_LIST).putBusinessInfo("adsource",adSource))
        }

        /**
         * 页面曝光离开
         */
        fun trackPageViewOutInvalidList(){
            HiUBT.getInstance().track(
                PageViewOutEvent("platform","platform_card_invalid_list")
            )
        }
        /**
         * Leave counterpart of trackPageView; passing the same adSource lets the enter and leave
         * records match on that key.
         */
        fun trackPageViewOut(adSource:String){
            HiUBT.getInstance().track(PageViewOutEvent("platform",PF_LIST).putBusinessInfo("adsource",adSource))
        }
    }
}
