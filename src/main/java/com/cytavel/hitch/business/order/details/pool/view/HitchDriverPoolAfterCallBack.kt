/*
 * Declares what a host must supply to the pool order views: tracking hooks, actions on a passenger
 * journey, adjustments to the page's top bar, back icon and console driven by float values, map
 * locating, and a lookup of operations by action id. Within the views shown here, only
 * driverUserPage is called, from the collapsed waiting-passenger card.
 */
package com.cytavel.hitch.business.order.details.pool.view

import android.widget.TextView
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney

interface HitchDriverPoolAfterCallBack {
    fun ubtNavigation()
    fun ubtCall(paxJourney: DriverPaxJourney?);
    fun ubtMoreOperation(paxJourney: DriverPaxJourney?);
    fun ubtIm()
    fun ubtSlide(slideResult:String?)
    fun call(paxJourney: DriverPaxJourney?)
    fun im(paxJourney: DriverPaxJourney?)
    fun navigation()
    fun findOperationAction(operationActionId: Int): HitchDriverOperationView.Operation?

    fun resetUnReadNum(unreadNumView: TextView?, unreadCount: Long)

    /**
     * Implementations inherit the default of 0 for newEvaluate and, by Kotlin rules, cannot
     * declare their own default when overriding.
     */
    fun gotoEvaluate(paxJourney: DriverPaxJourney?,newEvaluate: Int = 0)

    fun readEvaluate(paxJourney: DriverPaxJourney?)


    fun setBackIconRotation(rotation: Float)
    fun setConsoleAlpha(alpha: Float)
    fun setTopTitle(alpha: Float)
    fun setTopBg(isNeed: Boolean, alpha: Float)

    fun checkExpenses(paxJourney: DriverPaxJourney?)

    fun locate(bottomPadding: Int)
    fun driverUserPage(paxJourney: DriverPaxJourney?)


    fun ubtExposeValueAdded(infoId: Int, infoGuid: String?)

    fun clickValueAddedDetail(infoId: Int, infoGuid: String?)
}
