/*
 * Forwards a date picked in the driver's calendar to the journey fragment of the driver order
 * detail screen. Of the four callback arguments, only the Date is used: it is formatted with the
 * activity's shared date format and applied together with the captured address and quotation.
 */
package com.cytavel.hitch.business.order.details

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.order.details.base.HitchOrderDetailDriverFragment
import java.util.Date

/**
 * 司机日历选择日期回调
 */
internal class ExpressSelectDateCallback(
    private val activity: HitchOrderDetailDriverActivity,
    private val address: HitchRouteAddr,
    private val quotation: Int?,
) : (String, String, String, Date) -> Unit {

    override fun invoke(startDate: String, endDate: String, tmpDate: String, date: Date) {
        val journeyFragment: HitchOrderDetailDriverFragment? = HitchOrderDetailDriverActivity.getJourneyFragment(activity)
        // If the activity has no journey fragment, the picked date is dropped without any
        // feedback.
        if (journeyFragment != null) {
            val selectTime = HitchOrderDetailDriverActivity.mSimpleDateFormat.format(date)
            journeyFragment.applyDepartureDate(address, selectTime, quotation)
        }
    }
}
