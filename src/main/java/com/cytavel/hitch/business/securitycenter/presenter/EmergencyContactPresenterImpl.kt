/*
 * Drives the emergency contact screen for a logged-in user by reading and changing the list the
 * view holds. Loading fetches contacts through the common repo, then shows them together with an
 * empty-state flag. Deleting edits the view's list in place, then uploads the whole remaining list
 * as an encrypted JSON array. When the edit activity returns OK, the list reloads without a
 * spinner.
 */
package com.cytavel.hitch.business.securitycenter.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.securitycenter.AddEmergencyContactActivity
import com.cytavel.hitch.business.securitycenter.model.api.GetEmergencyContactsRequest
import com.cytavel.hitch.business.securitycenter.model.entity.EmergencyContact
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitchplatform.data.AesUtils
import com.cytavel.publicbundle.utils.JsonUtils

import org.json.JSONArray

import kotlinx.coroutines.launch

class EmergencyContactPresenterImpl(context: Context, val view: EmergencyContactPresenter.View) :
    AbstractMustLoginPresenter(context, view), EmergencyContactPresenter {

    /**
     * The contact is removed from the view's own list before the upload, so the local list and the
     * server differ until the response arrives; an out-of-range position leaves the list as it is
     * but still uploads it.
     */
    override fun deleteContact(position: Int) {
        view.showLoading()
        val list = view.contacts.also {
            if (position < it.size) {
                it.removeAt(position)
            }
        }
        // If encryption yields null, the spinner is hidden and nothing is sent, yet the contact
        // stays removed from the local list.
        val contacts = AesUtils.encrypt(JSONArray(JsonUtils.toJson(list)).toString())
            ?: run { view.hideLoading(); return }
        coroutine.launch {
            val response = HitchPassengerRepo.updateEmergencyContacts(contacts, this@EmergencyContactPresenterImpl)
            if (response.isSuccess) {
                view.hideLoading()
                view.removeContact(position)
                // The flag is true while fewer than five contacts remain, so with three left it is
                // true and with five it is false.
                view.showEmptyState(view.contacts.size < 5)
            } else {
                view.hideLoading()
                // The local list already dropped the contact, so reload it from the server.
                loadData(false)
            }
        }
    }

    override fun loadContacts() {
        loadData(true)
    }

    /**
     * The spinner is hidden after every response whether or not it was shown; on failure the
     * contacts already shown are left as they are and only the empty state is forced on.
     */
    fun loadData(isShowLoading: Boolean) {
        if (isShowLoading) {
            view.showLoading()
        }
        coroutine.launch {
            val response = HitchCommonRepo.getEmergencyContacts(this@EmergencyContactPresenterImpl)
            view.hideLoading()
            if (response.isSuccess) {
                // The cast assumes a successful response carries a String payload, which the
                // request helper parses into the list.
                val data = response.data as String
                val emergencyContactList = GetEmergencyContactsRequest.getEmergencyContactList(data)
                view.showContacts(emergencyContactList)
                view.showEmptyState(emergencyContactList.size < 5)
            } else {
                view.showEmptyState(true)
            }
        }
    }

    /**
     * Only an OK result for this request code triggers a reload, so a cancelled edit keeps the
     * current list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (Activity.RESULT_OK == resultCode && REQUEST_CODE_EDIT_CONTACT == requestCode) {
            loadData(false)
        }
    }

    /**
     * A null item together with the current list is handed to the edit screen, and the cast
     * requires the presenter to be built with an Activity context.
     */
    override fun addContact(item: EmergencyContact?) {
        AddEmergencyContactActivity.start(
            context as Activity,
            REQUEST_CODE_EDIT_CONTACT,
            item,
            view.contacts
        )
    }

    companion object {
        /**
         * The same code both starts the edit activity and filters its result.
         */
        const val REQUEST_CODE_EDIT_CONTACT = 1
    }

}
