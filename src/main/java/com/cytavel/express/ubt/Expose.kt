/*
 * Defines the exposure analytics events of the express module, with one getter per tracked
 * element. Each read builds a new ExposeEvent from the "hbird" category, a page id, the element id
 * passed twice and the integer 1. Several entries have a Click property with the same name, page
 * and id, so an element that is shown and then clicked is logged under one id.
 */
package com.cytavel.express.ubt

import com.cytavel.hiubt.event.ExposeEvent

object Expose {

    val driv_cancel_module_appeal_entrance: ExposeEvent
        get() = ExposeEvent("hbird", "driv_detail", "driv_cancel_module_appeal_entrance", "driv_cancel_module_appeal_entrance", 1)

    val driv_cancel_module_cancel_rule: ExposeEvent
        get() = ExposeEvent("hbird", "driv_detail", "driv_cancel_module_cancel_rule", "driv_cancel_module_cancel_rule", 1)

    val driv_detail_default_price: ExposeEvent
        get() = ExposeEvent("hbird", "driv_detail", "driv_detail_default_price", "driv_detail_default_price", 1)

    /**
     * The onlooker exposure and the three pk pop exposures on driv_sender_detail have no Click
     * counterpart.
     */
    val driv_sender_detail_onlooker: ExposeEvent
        get() = ExposeEvent("hbird", "driv_sender_detail", "driv_sender_detail_onlooker", "driv_sender_detail_onlooker", 1)

    val driv_sender_detail_pk_failed_pop: ExposeEvent
        get() = ExposeEvent("hbird", "driv_sender_detail", "driv_sender_detail_pk_failed_pop", "driv_sender_detail_pk_failed_pop", 1)

    val driv_sender_detail_pk_success_pop: ExposeEvent
        get() = ExposeEvent("hbird", "driv_sender_detail", "driv_sender_detail_pk_success_pop", "driv_sender_detail_pk_success_pop", 1)

    val driv_sender_detail_pk_waiting_pop: ExposeEvent
        get() = ExposeEvent("hbird", "driv_sender_detail", "driv_sender_detail_pk_waiting_pop", "driv_sender_detail_pk_waiting_pop", 1)

    val driv_sender_detail_real_phone: ExposeEvent
        get() = ExposeEvent("hbird", "driv_sender_detail", "driv_sender_detail_real_phone", "driv_sender_detail_real_phone", 1)

    val hbirdHomepageNewBanjia: ExposeEvent
        get() = ExposeEvent("hbird", "hbird_homepage_new", "hbird_homepage_new_banjia", "hbird_homepage_new_banjia", 1)

    val hbirdHomepageNewHuoyun: ExposeEvent
        get() = ExposeEvent("hbird", "hbird_homepage_new", "hbird_homepage_new_huoyun", "hbird_homepage_new_huoyun", 1)

    val hbirdHomepageNewKuaisong: ExposeEvent
        get() = ExposeEvent("hbird", "hbird_homepage_new", "hbird_homepage_new_kuaisong", "hbird_homepage_new_kuaisong", 1)

    val hbird_upload_photo: ExposeEvent
        get() = ExposeEvent("hbird", "driv_confirm_pickup_popup", "hbird_upload_photo", "hbird_upload_photo", 1)

    /**
     * This is the only exposure on home_delivery_check_pop, the same page as
     * Click.home_delivery_confirm_order.
     */
    val home_delivery_check_pop_dsl_error: ExposeEvent
        get() = ExposeEvent("hbird", "home_delivery_check_pop", "home_delivery_check_pop_dsl_error", "home_delivery_check_pop_dsl_error", 1)
}
