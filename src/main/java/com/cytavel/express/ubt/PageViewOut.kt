/*
 * Defines the page-out analytics events of the express module. Each getter builds a new
 * PageViewOutEvent on every read, with the "hbird" category and a page id. Each of the 16 entries
 * has a PageView property with the same name and id, so a page's view and page-out events share
 * one id.
 */
package com.cytavel.express.ubt

import com.cytavel.hiubt.event.PageViewOutEvent

object PageViewOut {

    val cancelReason: PageViewOutEvent
        get() = PageViewOutEvent("hbird", "cancel_reason")

    val citySearch: PageViewOutEvent
        get() = PageViewOutEvent("hbird", "city_search")

    /**
     * This is the single page-out for driv_cancel_detail, matching both PageView.drivCancelDetail
     * and PageView.drivCancelDetailDialog.
     */
    val drivCancelDetail: PageViewOutEvent
        get() = PageViewOutEvent("hbird", "driv_cancel_detail")

    val drivDetail: PageViewOutEvent
        get() = PageViewOutEvent("hbird", "driv_detail")

    val drivRefuseForm: PageViewOutEvent
        get() = PageViewOutEvent("hbird", "driv_refuse_form")

    val drivSenderDetail: PageViewOutEvent
        get() = PageViewOutEvent("hbird", "driv_sender_detail")

    val drivSenderDetailGuide: PageViewOutEvent
        get() = PageViewOutEvent("hbird", "driv_sender_detail_guide")

    val driv_blocked_window: PageViewOutEvent
        get() = PageViewOutEvent("hbird", "driv_blocked_window")

    val driv_check_code_faq: PageViewOutEvent
        get() = PageViewOutEvent("hbird", "driv_check_code_faq")

    val driv_confirm_pickup_popup: PageViewOutEvent
        get() = PageViewOutEvent("hbird", "driv_confirm_pickup_popup")

    val driv_home_delivery_contact_popup: PageViewOutEvent
        get() = PageViewOutEvent("hbird", "driv_home_delivery_contact_popup")

    val driv_home_delivery_pickup_popup: PageViewOutEvent
        get() = PageViewOutEvent("hbird", "driv_home_delivery_pickup_popup")

    val hbirdHomepageNew: PageViewOutEvent
        get() = PageViewOutEvent("hbird", "hbird_homepage_new")

    val hbird_cancel_retention_page_driv: PageViewOutEvent
        get() = PageViewOutEvent("hbird", "hbird_cancel_retention_page_driv")

    val home_delivery_check_pop: PageViewOutEvent
        get() = PageViewOutEvent("hbird", "home_delivery_check_pop")

    /**
     * The emitted id is share_order_popup, not the property name.
     */
    val shareOrderDialog: PageViewOutEvent
        get() = PageViewOutEvent("hbird", "share_order_popup")
}
