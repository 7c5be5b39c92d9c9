/*
 * Lets the user enter or pick a name and phone number and save it as a new or edited emergency
 * contact. The caller passes the current contact list and, when editing, the contact being
 * changed. Matching entries are dropped from the local copy so the edited contact is not reported
 * as a duplicate. One shared text watcher on both fields enables the confirm button. Confirming
 * validates the phone, encrypts the whole list with the new contact added as JSON, and hands it to
 * the view model, whose true update result closes the screen with RESULT_OK.
 */
package com.cytavel.middle.securitycenter.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import androidx.lifecycle.ViewModelProviders

import com.efs.sdk.launch.LaunchManager
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.middle.securitycenter.entity.EmergencyContact
import com.cytavel.hitchplatform.data.AesUtils
import com.cytavel.hitch.business.securitycenter.model.util.getPhoneContacts as queryContactInfo
import com.cytavel.middle.securitycenter.util.isValidPhone
import com.cytavel.middle.securitycenter.util.removeSpaces
import com.cytavel.middle.securitycenter.vm.EmergencyContactVm
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.support.kotlin.extensions.throttleClick
import com.umeng.pagesdk.PageManger

import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.android.synthetic.main.activity_sc_add_emergency_contact.*
import org.jetbrains.anko.startActivityForResult
import org.json.JSONArray

/**
 * Description :紧急联系人添加
 */
class AddEmergencyContactActivity:BaseBackActivity() {

    /**
     * Scoped to this activity and created on first use, which is the observe call in onCreate.
     */
    private val emergencyContactVm: EmergencyContactVm by lazy {
        ViewModelProviders.of(this).get(EmergencyContactVm::class.java)
    }

    /**
     * A copy-on-write list, so the forEach in onCreate iterates a snapshot and may remove entries
     * from the list while it loops.
     */
    private val contacts = CopyOnWriteArrayList<EmergencyContact>()

    override fun getContentView(): Int = R.layout.activity_sc_add_emergency_contact

    override fun isTintStatusBar(): Boolean = true

    /**
     * Acts only on a successful result for REQUEST_CODE_PICK_CONTACT with non-null data. The query
     * result is read as index 0 for the name and index 1 for the phone.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK != resultCode) return
        if (REQUEST_CODE_PICK_CONTACT == requestCode) {
            if (data != null) {
                var contactInfo = queryContactInfo(this, data.data)
                contactInfo?.let {
                    val name = it[0]?.trim() ?: ""
                    var phone: String = it[1]?.removeSpaces() ?: ""
                    val len = phone.length
                    // keep only the last 11 digits (drops country prefixes)
                    if (len > 11) {
                        // Example: a 14-character number keeps substring(3, 14), which is its last
                        // 11 characters.
                        phone = phone.substring(len - 11, len)
                    }
                    // The elvis after let fires only when contactInfo itself is null, because let
                    // returns the non-null Unit from this call.
                    fillContactFields(name, phone)
                }?:toast(R.string.sc_add_emergency_contact_null)
            }
        }
    }

    private fun fillContactFields(name: String, phone: String) {
        etName.setText(name)
        etPhone.setText(phone)

        // Puts the cursor at the end of the phone text so the user can correct it straight away.
        etPhone.requestFocus()
        etPhone.setSelection(etPhone.text.length)
    }

    @SuppressLint("AutoDispose")
    override fun onCreate(savedInstanceState: Bundle?) {
            LaunchManager.onTracePage(
                 this,
                "page_onCreate",
                true
            )
            PageManger.onTracePageBegin(this, "onCreate", true)
            super.onCreate(savedInstanceState)

        // These contacts serve as the duplicate-check set and as the base of the list that gets
        // submitted.
        intent.getParcelableArrayListExtra<EmergencyContact>(EXTRA_EMERGENCY_CONTACTS)?.let {
            if (it.isNotEmpty()) {
                contacts.addAll(it)
            }
        }

        // when editing, drop the old entry so it is not reported as a duplicate
        intent.getParcelableExtra<EmergencyContact>(EXTRA_MODIFY_EMERGENCY_CONTACT)?.let  {
            it.let ET@{
                // Removes every entry whose name and phone both equal the edited contact.
                contacts.forEach {  it1 ->
                    if (it1.name ==it.name && it1.phone==it.phone){
                        contacts.remove(it1)
                    }
                }
            }
            // A null name or phone prefills as empty text.
            etName.setText(it.name ?: "")
            etPhone.setText(it.phone ?: "")
        }

        // A false result leaves the screen open so the user can retry.
        emergencyContactVm.getUpdateResult().observe(this) {
            if (it){
                setResult(Activity.RESULT_OK)
                finish()
            }
        }

        var textChangedListener = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Enabled only when the trimmed name is non-empty and the trimmed phone has at
                // least 11 characters. With 10 digits, the button stays disabled. Real phone
                // validation happens in submitContact.
                tvConfirm.isEnabled = if (etName.text.toString().trim().isNotEmpty()) {
                    etPhone.text.toString().trim().length>=11
                } else {
                    false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        }

        etName.addTextChangedListener(textChangedListener)
        etPhone.addTextChangedListener(textChangedListener)

        // throttleClick limits rapid repeated taps, which would otherwise send several update
        // requests.
        tvConfirm.setOnClickListener {
            throttleClick {
                submitContact()
            }
        }
        PageManger.onTracePageEnd(this, "onCreate", true)
    }
        /**
         * Tracing begin and end calls bracket super so the trace covers the base class work.
         */
        override fun onPause() {
            PageManger.onTracePageBegin(this, "onPause", true)
            super.onPause()
            PageManger.onTracePageEnd(this, "onPause", true)
        }

        override fun onRestart() {
            LaunchManager.onTracePage(this, "page_onReStart", true)
            super.onRestart()

        }

        override fun onResume() {
            PageManger.onTracePageBegin(this, "onResume", true)
            super.onResume()
            PageManger.onTracePageEnd(this, "onResume", true)
            LaunchManager.onTracePage(this,"page_onResume",false)
        }

        override fun onStart() {
            LaunchManager.onTracePage(this, "page_onStart", true)
            PageManger.onTracePageBegin(this, "onStart", true)
            super.onStart()
            PageManger.onTracePageEnd(this, "onStart", true)
        }

        override fun onStop() {
            LaunchManager.onTracePage(this,"page_onStop",true)
            super.onStop()
        }

    /**
     * Checks run in order: phone format, then the user's own number, then a duplicate among the
     * contacts. The first check that fails shows a toast and nothing is sent.
     */
    private fun submitContact() {
        var name = etName.text.toString().trim()
        var phone = etPhone.text.toString().trim()


        when {
            !phone.isValidPhone() -> toast(getString(R.string.sc_add_emergency_contact_phone_illegal))
            // Compares against the logged-in user's phone as read from the database accessor.
            phone == DBAccessor.getInstance().userAccessor.phone -> toast(getString(R.string.sc_add_emergency_contact_cannot_add_self))
            contacts.any { phone == it.phone } -> toast(getString(R.string.sc_add_emergency_contact_phone_existed))
            else -> {
                val newContact = EmergencyContact(name, phone)
                // The new contact is added only so the serialized list includes it.
                contacts.add(newContact)

                // The view model receives the encrypted JSON of the entire list, not only the new
                // contact.
                val result = AesUtils.encrypt(JSONArray(JsonUtils.toJson(contacts)).toString())
                // Removing the contact right away keeps it out of the list if the update fails, so
                // a retry is not rejected as a duplicate.
                contacts.remove(newContact)
                emergencyContactVm.updateEmergencyContacts(result)
            }
        }
    }

    companion object {

        /**
         * Compared against requestCode in onActivityResult.
         */
        private const val REQUEST_CODE_PICK_CONTACT = 1

        private const val EXTRA_EMERGENCY_CONTACTS = "emergency_contacts"

        private const val EXTRA_MODIFY_EMERGENCY_CONTACT = "modify_emergency_contacts"

        /**
         * The edit extra is added only when contact is non-null; otherwise the screen opens for
         * adding. The result comes back to the caller under the given code.
         */
        fun start(context: Activity, code: Int,contact: EmergencyContact?, contacts: ArrayList<EmergencyContact>) {
            contact?.let {
                context.startActivityForResult<AddEmergencyContactActivity>(code,
                    EXTRA_MODIFY_EMERGENCY_CONTACT to it,
                    EXTRA_EMERGENCY_CONTACTS to contacts)
            }
            ?: context.startActivityForResult<AddEmergencyContactActivity>(code,
                EXTRA_EMERGENCY_CONTACTS to contacts)
        }
    }

}
