/*
 * Defines the contract for the passenger date-time publish screen: the presenter checks a journey
 * window for conflicts, and the view supplies forbidden hours and shows the result.
 */
package com.cytavel.hitch.business.publish.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

interface HitchPassengerPublishDateTimePresenter : BasePresenter {

    fun checkConflictPaxJourney(startTime: String, endTime: String, startCityCode: String)

    interface View : ErrorMessageView {

        fun isInCityOrder(): Boolean

        fun isCityOpenTaxi(): Boolean

        // Hours of day; if either forbidStart or forbidEnd is null, the implementation skips the
        // forbidden-hour check.
        fun forbidStart(): Int?

        fun forbidEnd(): Int?

        fun showConflictResult(hasConflict: Boolean, interval: Int, conflictType: Int)
    }
}
