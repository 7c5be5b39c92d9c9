/*
 * Defines the page-view analytics events of the express module. Each getter builds a new
 * PageViewEvent on every read, with the "hbird" category and a page id. Many of these page ids,
 * such as driv_detail, driv_sender_detail and driv_confirm_pickup_popup, are also the second
 * argument of Click and Expose events.
 */
package com.cytavel.express.ubt

import com.cytavel.hiubt.event.PageViewEvent

/**
 * These events carry only the category and a page id. Every page here except allow_logon_pop,
 * driv_check_code and driv_check_code_other_receiver has a PageViewOut entry with the same id, so add
 * or rename both together.
 */
object PageView {

    /**
     * This is the page of Click.allowLogonPopAllow and Click.allowLogonPopClose.
     */
    val allowLogonPop: PageViewEvent
        get() = PageViewEvent("hbird", "allow_logon_pop")

    val cancelReason: PageViewEvent
        get() = PageViewEvent("hbird", "cancel_reason")

    val citySearch: PageViewEvent
        get() = PageViewEvent("hbird", "city_search")

    val drivCancelDetail: PageViewEvent
        get() = PageViewEvent("hbird", "driv_cancel_detail")

    /**
     * It emits exactly what drivCancelDetail emits, driv_cancel_detail, so the two cannot be told
     * apart in the data. Both pair with PageViewOut.drivCancelDetail.
     */
    val drivCancelDetailDialog: PageViewEvent
        get() = PageViewEvent("hbird", "driv_cancel_detail")

    val drivCheckCode: PageViewEvent
        get() = PageViewEvent("hbird", "driv_check_code")

    val drivDetail: PageViewEvent
        get() = PageViewEvent("hbird", "driv_detail")

    val drivRefuseForm: PageViewEvent
        get() = PageViewEvent("hbird", "driv_refuse_form")

    val drivSenderDetail: PageViewEvent
        get() = PageViewEvent("hbird", "driv_sender_detail")

    val drivSenderDetailGuide: PageViewEvent
        get() = PageViewEvent("hbird", "driv_sender_detail_guide")

    val driv_blocked_window: PageViewEvent
        get() = PageViewEvent("hbird", "driv_blocked_window")

    val driv_check_code_faq: PageViewEvent
        get() = PageViewEvent("hbird", "driv_check_code_faq")

    val driv_check_code_other_receiver: PageViewEvent
        get() = PageViewEvent("hbird", "driv_check_code_other_receiver")

    val driv_confirm_pickup_popup: PageViewEvent
        get() = PageViewEvent("hbird", "driv_confirm_pickup_popup")

    val driv_home_delivery_contact_popup: PageViewEvent
        get() = PageViewEvent("hbird", "driv_home_delivery_contact_popup")

    val driv_home_delivery_pickup_popup: PageViewEvent
        get() = PageViewEvent("hbird", "driv_home_delivery_pickup_popup")

    val hbirdHomepageNew: PageViewEvent
        get() = PageViewEvent("hbird", "hbird_homepage_new")

    val hbird_cancel_retention_page_driv: PageViewEvent
        get() = PageViewEvent("hbird", "hbird_cancel_retention_page_driv")

    val home_delivery_check_pop: PageViewEvent
        get() = PageViewEvent("hbird", "home_delivery_check_pop")

    /**
     * The property name says dialog, but the id is share_order_popup, the page used by
     * Click.shareOrderByQq, shareOrderBySms and shareOrderByWechat.
     */
    val shareOrderDialog: PageViewEvent
        get() = PageViewEvent("hbird", "share_order_popup")
}
