/*
 * Validates and submits a new emergency contact, and fills the form from a phone contact picked on
 * the device. loadContacts must run first, because the shared contacts list is what submitContact
 * checks for duplicates and sends. On submit, the whole list plus the new entry is serialised to
 * JSON, encrypted and sent in a coroutine. The screen closes with RESULT_OK only when the response
 * succeeds.
 */
package com.cytavel.hitch.business.securitycenter.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.securitycenter.model.entity.EmergencyContact
import com.cytavel.hitch.business.securitycenter.model.util.getPhoneContacts
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.middle.securitycenter.util.isValidPhone
import com.cytavel.middle.securitycenter.util.removeSpaces
import com.cytavel.hitchplatform.data.AesUtils
import com.cytavel.publicbundle.utils.JsonUtils
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.launch
import org.json.JSONArray

class AddEmergencyContactPresenterImpl(context: Context, val view: AddEmergencyContactPresenter.View)
    : AbstractMustLoginPresenter(context, view), AddEmergencyContactPresenter {
    /**
     * Holds the contacts already saved; a copy-on-write list lets loadContacts remove entries
     * while iterating without a concurrent-modification error.
     */
    private val contacts = CopyOnWriteArrayList<EmergencyContact>()

    companion object {}

    override fun submitContact() {
        val name = view.name
        val phone = view.phone
        if (!phone.isValidPhone()) {
            view.showMessage(context.getString(R.string.hitch_add_emergency_contact_phone_illegal))
            return
        }
        // the logged-in user's own phone cannot be an emergency contact
        if (phone == DBAccessor.getInstance().getUserAccessor().getPhone()) {
            view.showMessage(context.getString(R.string.hitch_add_emergency_contact_cannot_add_self))
            return
        }
        // Exact string comparison against the phones held by loadContacts.
        if (contacts.any { phone == it.phone }) {
            view.showMessage(context.getString(R.string.hitch_add_emergency_contact_phone_existed))
            return
        }

        view.showLoading()
        // The request carries the full list, not just the addition, and the contacts field itself
        // is left unchanged.
        val newContact = ArrayList<EmergencyContact>(contacts.size + 1).apply {
            addAll(contacts)
            add(EmergencyContact(name, phone))
        }
        // If encryption yields null, the spinner is hidden and nothing is sent, with no message
        // shown.
        val encryptInfo = AesUtils.encrypt(JSONArray(JsonUtils.toJson(newContact)).toString())
            ?: run { view.hideLoading(); return }

        // Only a successful response sets RESULT_OK and finishes the screen; other outcomes leave
        // it open.
        coroutine.launch {
            val response = HitchPassengerRepo.updateEmergencyContacts(encryptInfo, this@AddEmergencyContactPresenterImpl)
            if (response.isSuccess()) {
                view.setResult(Activity.RESULT_OK)
                view.finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Only request code 1 is handled. The result intent's data URI goes to
                // getPhoneContacts, and index 0 and index 1 of what it returns are used as name
                // and phone.
                1 -> {
                    data?.let { intent ->
                        getPhoneContacts(context, intent.data)?.let { contacts ->
                            var phoneNum = contacts[1]?.removeSpaces() ?: ""
                            // keep only the last 11 digits
                            if (phoneNum.length > 11) {
                                // Example: "008612345678901" (15 characters) becomes substring(4)
                                // = "12345678901".
                                phoneNum = phoneNum.substring(phoneNum.length - 11)
                            }
                            // A null name or phone becomes an empty string, so the view is still
                            // filled; only a null lookup result shows the toast.
                            val name = contacts[0]?.trim() ?: ""
                            view.showContactInfo(name, phoneNum)
                        } ?: Toast.makeText(context, R.string.hitch_add_emergency_contact_null, Toast.LENGTH_SHORT).show()
                    }
                }
                else -> {
                    // nothing
                }
            }
        }
    }

    override fun loadContacts(inputContacts: ArrayList<EmergencyContact>?, updateContacts: EmergencyContact?) {
        if (!inputContacts.isNullOrEmpty()) {
            // Calling this twice appends the same contacts again.
            this.contacts.addAll(inputContacts)
        }
        // The contact being edited is dropped when both name and phone match. Resubmitting its
        // phone then passes the duplicate check, and the sent list holds the edited entry in its
        // place.
        if (updateContacts != null) {
            for (contact in this.contacts) {
                if (contact.name == updateContacts.name && contact.phone == updateContacts.phone) {
                    this.contacts.remove(contact)
                }
            }
        }
    }
}
