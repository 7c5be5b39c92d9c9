/*
 * Declares the driver main page's presenter and view contract on top of the shared map presenter.
 * It covers audit display, a status text and turning an audit record into a page address.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenter
import com.cytavel.hitch.business.main.driver.model.entity.DriverAudit
import com.cytavel.hitch.business.main.driver.model.entity.DriverItemAudit

interface HitchDriverMainPresenter : HitchBaseMapPresenter {

    interface View : HitchBaseMapPresenter.View {

        fun showStatusText(text: String?)

        fun getAuditState():Int

        fun refreshDriverAudit()

        /**
         * The index is the audit status code. The implementation passes -2 when logged out and -1
         * or a cached code while loading, and the audit data is optional.
         */
        fun showDriverAudit(index:Int, audit: DriverAudit? = null)
    }

    /**
     * The implementation stores this argument as its entrance value.
     */
    fun showAuditInfo(itemCode:String)

    /**
     * The implementation returns "" for a null audit or when no rule matches.
     */
    fun describeAudit(audit: DriverItemAudit?):String
}
