/*
 * Declares the contract between a screen that adds an emergency contact and its presenter. The
 * presenter is seeded through loadContacts, fills the form from a picked phone contact in
 * onActivityResult, and submits through submitContact.
 */
package com.cytavel.hitch.business.securitycenter.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.securitycenter.model.entity.EmergencyContact

interface AddEmergencyContactPresenter : BasePresenter {
    fun submitContact()
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    fun loadContacts(contacts: ArrayList<EmergencyContact>?, updateContacts: EmergencyContact?)

    interface View : LoadingView, ErrorMessageView, BaseView {
        // Read by the presenter only when submitContact runs, so they must hold the current form
        // input at that moment.
        val name: String
        val phone: String
        fun showContactInfo(name: String, phone: String)
        fun showMessage(content: String)
        override fun setResult(resultCode: Int)
        override fun setResult(resultCode: Int, data: Intent?)
    }
}
