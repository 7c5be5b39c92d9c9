/*
 * Defines the analytics events for a detail page, grouped into exposure events and click events.
 * Each property is a getter, so every read builds a new ExposeEvent or ClickButtonEvent rather
 * than returning a shared instance. All events share the same first two arguments. PageViewIn and
 * PageViewOut are empty objects with no members.
 */
package com.cytavel.hitch.business.order.details.newdriver.ubt

import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent

class DetailDriverUbt {
    object PageViewIn

    object PageViewOut

    object Expose {
        /**
         * Exposure events repeat their third argument as the fourth and pass 1 as the last
         * argument.
         */
        val DRIVER_FEE_TIPS_DIALOG: ExposeEvent
            get() = ExposeEvent("hitch", "driv_pax_journey_detail", "hitch_driv_detailpage_faremethod_float", "hitch_driv_detailpage_faremethod_float", 1)

        val REMIND_PASSENGER_CONFIRM_JOURNEY: ExposeEvent
            get() = ExposeEvent("hitch", "driv_pax_journey_detail", "hitch_remind_pay_click", "hitch_remind_pay_click", 1)

        val REMIND_PASSENGER_CONFIRM_ARRIVED: ExposeEvent
            get() = ExposeEvent("hitch", "driv_pax_journey_detail", "hitch_remind_arrive_click", "hitch_remind_arrive_click", 1)

        /**
         * This event has no Click counterpart; of the two cancel events, only the rules one is
         * also sent on click.
         */
        val HITCH_DRIVER_CANCELFEE: ExposeEvent
            get() = ExposeEvent("hitch", "driv_pax_journey_detail", "hitch_driver_cancelfee", "hitch_driver_cancelfee", 1)

        val HITCH_DRIVER_CANCELRULES: ExposeEvent
            get() = ExposeEvent("hitch", "driv_pax_journey_detail", "hitch_driver_cancelrules", "hitch_driver_cancelrules", 1)
    }

    object Click {
        /**
         * Click events take only three arguments. The third matches the Expose event of the same
         * name, so both share that identifier.
         */
        val REMIND_PASSENGER_CONFIRM_JOURNEY: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "driv_pax_journey_detail", "hitch_remind_pay_click")

        val REMIND_PASSENGER_CONFIRM_ARRIVED: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "driv_pax_journey_detail", "hitch_remind_arrive_click")

        val FEE_DIALOG_CONTACT_PASSENGER: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "driv_pax_journey_detail", "hitch_driv_detailpage_faremethod_float_contact")

        val FEE_DIALOG_REMIND_PASSENGER: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "driv_pax_journey_detail", "hitch_driv_detailpage_faremethod_float_remind")

        val HITCH_DRIVER_CANCELRULES: ClickButtonEvent
            get() = ClickButtonEvent("hitch", "driv_pax_journey_detail", "hitch_driver_cancelrules")
    }
}
