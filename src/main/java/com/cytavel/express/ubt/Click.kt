/*
 * Defines every button-click analytics event of the express module as a read-only property of one
 * singleton object. Each getter builds a new ClickButtonEvent on every read from three strings:
 * the literal category "hbird", a page id and the id of the clicked control. Many page ids, such
 * as driv_detail, driv_sender_detail and hbird_homepage_new, are also used by the PageView and
 * Expose objects. Nothing is stored, so the properties can be read in any order.
 */
package com.cytavel.express.ubt

import com.cytavel.hiubt.event.ClickButtonEvent

/**
 * Holds no state: each property has a getter and no backing field, so two reads of one property
 * make two separate constructor calls and never return the same object.
 */
object Click {

    /**
     * allowLogonPopAllow and allowLogonPopClose share the allow_logon_pop page, which
     * PageView.allowLogonPop reports, and differ only in the button id.
     */
    val allowLogonPopAllow: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "allow_logon_pop", "allow_logon_pop_allow")

    val allowLogonPopClose: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "allow_logon_pop", "allow_logon_pop_close")

    /**
     * Uses the same button id as call_service but on sender_detail instead of driv_detail, so only
     * the page id tells the two apart. cancelOrderDetail and cancel_order, phoneOrderDetail and
     * phone, and imOrderDetail and driv_detail_im pair up the same way.
     */
    val callServiceOrderDetail: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "sender_detail", "call_service")

    val call_service: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_detail", "call_service")

    val cancelOrderDetail: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "sender_detail", "cancel_order")

    val cancelReason: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "cancel_reason", "confirm_cancel_reason")

    val cancel_order: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_detail", "cancel_order")

    val confirm_contact: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_detail", "confirm_contact")

    /**
     * confirm_finish_order, resend_code and the driv_check_code_*receiver_phone* buttons are all
     * filed under the driv_check_code page. The faq buttons and the other_receiver choices use
     * their own page ids.
     */
    val confirm_finish_order: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_check_code", "confirm_finish_order")

    val confirm_pickup: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_confirm_pickup_popup", "confirm_pickup")

    /**
     * The button id is spelled confirm_refuse_pickup, unlike the property name and unlike
     * refush_pickup, so search reports by the string rather than by the property name.
     */
    val confirm_refush_pickup: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_refuse_form", "confirm_refuse_pickup")

    /**
     * Despite the name, this is the confirm_order button on driv_sender_detail. The page view for
     * that page is PageView.drivSenderDetail.
     */
    val drivSenderDetail: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_sender_detail", "confirm_order")

    /**
     * This event and driv_cancel_module_cancel_rule have Expose events with the same page and id,
     * so each of these buttons is logged both when shown and when clicked.
     */
    val driv_cancel_module_appeal_entrance: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_detail", "driv_cancel_module_appeal_entrance")

    val driv_cancel_module_cancel_rule: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_detail", "driv_cancel_module_cancel_rule")

    /**
     * The five faq buttons share the driv_check_code_faq page, which PageView.driv_check_code_faq
     * reports, and each button id starts with that page id.
     */
    val driv_check_code_faq_contact_cs: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_check_code_faq", "driv_check_code_faq_contact_cs")

    val driv_check_code_faq_contact_order_phone: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_check_code_faq", "driv_check_code_faq_contact_order_phone")

    val driv_check_code_faq_contact_receiver_phone: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_check_code_faq", "driv_check_code_faq_contact_receiver_phone")

    val driv_check_code_faq_contact_shippe_phone: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_check_code_faq", "driv_check_code_faq_contact_shippe_phone")

    val driv_check_code_faq_resend_code: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_check_code_faq", "driv_check_code_faq_resend_code")

    val driv_check_code_receiver_phone: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_check_code", "driv_check_code_receiver_phone")

    /**
     * Its id differs from driv_check_code_receiver_phone only by the _new suffix, so the two are
     * counted separately.
     */
    val driv_check_code_receiver_phone_new: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_check_code", "driv_check_code_receiver_phone_new")

    val driv_check_code_other_receiver_phone: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_check_code", "driv_check_code_other_receiver_phone")

    /**
     * The buyer and shipper choices share the driv_check_code_other_receiver page, which has a
     * PageView entry but no PageViewOut entry.
     */
    val driv_check_code_other_receiver_buyer: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_check_code_other_receiver", "driv_check_code_other_receiver_buyer")

    val driv_check_code_other_receiver_shipper: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_check_code_other_receiver", "driv_check_code_other_receiver_shipper")

    val driv_detail_default_price: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_detail", "driv_detail_default_price")

    val driv_detail_home_delivery_contact: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_detail", "driv_detail_home_delivery_contact")

    val driv_detail_home_delivery_pickup: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_detail", "driv_detail_home_delivery_pickup")

    val driv_detail_im: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_detail", "im")

    val driv_detail_roadside_delivery_contact: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_detail", "driv_detail_roadside_delivery_contact")

    val driv_detail_roadside_delivery_pickup: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_detail", "driv_detail_roadside_delivery_pickup")

    /**
     * Each of these three home-delivery popup buttons reports under its popup's page id, and
     * PageView and PageViewOut both have an entry with that same id.
     */
    val driv_home_delivery_contact_popup_confirm_contact: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_home_delivery_contact_popup", "driv_home_delivery_contact_popup_confirm_contact")

    val driv_home_delivery_pickup_popup_confirm_pickup: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_home_delivery_pickup_popup", "driv_home_delivery_pickup_popup_confirm_pickup")

    /**
     * Refusing from this popup emits its own id. It is separate from refush_pickup on
     * driv_confirm_pickup_popup and from confirm_refuse_pickup on driv_refuse_form.
     */
    val driv_home_delivery_pickup_popup_refuse_pickup: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_home_delivery_pickup_popup", "driv_home_delivery_pickup_popup_refuse_pickup")

    val driv_sender_detail_IM: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_sender_detail", "driv_sender_detail_IM")

    val driv_sender_detail_real_phone: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_sender_detail", "driv_sender_detail_real_phone")

    /**
     * The id is driv_detail_score on driv_detail. senderEvaluate is the matching
     * sender_detail_score on sender_detail.
     */
    val driverEvaluate: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_detail", "driv_detail_score")

    /**
     * The page earliest_plan_pickup_time appears only here and has no PageView or PageViewOut
     * entry.
     */
    val getGoodsEarly: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "earliest_plan_pickup_time", "earliest_plan_pickup_time_next")

    /**
     * hbirdHomepageNewBanjia, hbirdHomepageNewHuoyun and hbirdHomepageNewKuaisong have Expose
     * counterparts with the same ids. hbirdHomepageNewSender has a click event only.
     */
    val hbirdHomepageNewBanjia: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "hbird_homepage_new", "hbird_homepage_new_banjia")

    val hbirdHomepageNewHuoyun: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "hbird_homepage_new", "hbird_homepage_new_huoyun")

    val hbirdHomepageNewKuaisong: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "hbird_homepage_new", "hbird_homepage_new_kuaisong")

    val hbirdHomepageNewSender: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "hbird_homepage_new", "hbird_homepage_new_sender")

    val hbird_cancel_rule: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "hbird_cancel_retention_page_driv", "hbird_cancel_rule")

    val hbird_confirm_cancel: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "hbird_cancel_retention_page_driv", "hbird_confirm_cancel")

    val hbird_contact_sender: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "hbird_cancel_retention_page_driv", "hbird_contact_sender")

    /**
     * The emitted id drops the property's hbird_ prefix and is driv_detail_life_insurance.
     */
    val hbird_driv_detail_life_insurance: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_detail", "driv_detail_life_insurance")

    val hbird_not_cancel: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "hbird_cancel_retention_page_driv", "hbird_not_cancel")

    /**
     * This event has the same page and id as Expose.hbird_upload_photo. Its page,
     * driv_confirm_pickup_popup, is shared with confirm_pickup and refush_pickup.
     */
    val hbird_upload_photo: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_confirm_pickup_popup", "hbird_upload_photo")

    /**
     * The home_delivery_check_pop page also has a page view, a page-out and the dsl_error exposure
     * in the other objects.
     */
    val home_delivery_confirm_order: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "home_delivery_check_pop", "home_delivery_confirm_order")

    val imOrderDetail: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "sender_detail", "im")

    /**
     * insurance and valueInsurance are separate ids on sender_detail:
     * sender_detail_article_insurance and sender_detail_value_insurance.
     */
    val insurance: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "sender_detail", "sender_detail_article_insurance")

    val phone: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_detail", "phone")

    val phoneOrderDetail: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "sender_detail", "phone")

    val pickup: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_detail", "pickup")

    val reach_contact_point: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_detail", "reach_contact_point")

    val reach_pickup_point: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_detail", "reach_pickup_point")

    /**
     * receiverContactClick and senderContactClick use the *_form_new pages with prefixed ids.
     * receiverFormPhoneBook and senderFormPhoneBook use receiver_form and sender_form with the
     * bare id phone_book.
     */
    val receiverContactClick: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "receiver_form_new", "receiver_form_new_phone_book")

    val receiverFormPhoneBook: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "receiver_form", "phone_book")

    val recreateOrderDetail: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "sender_detail", "recreate_sender_order")

    val refush_pickup: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_confirm_pickup_popup", "refush_pickup")

    /**
     * Logged on the sender_creat page as sender_creat_comments.
     */
    val remark: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "sender_creat", "sender_creat_comments")

    val resend_code: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_check_code", "resend_code")

    val senderContactClick: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "sender_form_new", "sender_form_new_phone_book")

    val senderEvaluate: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "sender_detail", "sender_detail_score")

    val senderFormPhoneBook: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "sender_form", "phone_book")

    val shareOrder: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "sender_detail", "share_order")

    /**
     * The three share channels qq, message and wechat sit on share_order_popup, the page reported
     * by PageView.shareOrderDialog. shareOrder itself is on sender_detail.
     */
    val shareOrderByQq: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "share_order_popup", "qq")

    val shareOrderBySms: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "share_order_popup", "message")

    val shareOrderByWechat: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "share_order_popup", "wechat")

    val valueInsurance: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "sender_detail", "sender_detail_value_insurance")
}
