/*
 * Defines the emergency-contacts screen contract. The presenter loads, adds and deletes contacts
 * and handles activity results. The View exposes its current contact list and renders the full
 * list, single removals and an empty state.
 */
package com.cytavel.hitch.business.securitycenter.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.securitycenter.model.entity.EmergencyContact
import java.util.ArrayList

interface EmergencyContactPresenter: BasePresenter {

    fun deleteContact(position: Int)

    fun loadContacts()

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun addContact(contact: EmergencyContact?)

    interface View: ErrorMessageView, LoadingView {
        // The list the view currently holds, readable by the presenter.
        val contacts: ArrayList<EmergencyContact>

        fun showContacts(contacts: ArrayList<EmergencyContact>)

        // Position refers to an index in the contacts list.
        fun removeContact(position: Int)

        fun showEmptyState(show: Boolean)
    }
}
