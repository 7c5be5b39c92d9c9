/*
 * A screen for entering or editing one emergency contact, acting as the View for
 * AddEmergencyContactPresenter. The launcher passes the existing contact list and, when editing,
 * the contact being changed. init hands both to the presenter and fills in the fields. Typing in
 * either field rechecks whether confirm may be enabled, and tapping confirm asks the presenter to
 * submit. The presenter reads the trimmed name and phone back through this view. Activity results
 * are forwarded to the presenter, and the lifecycle callbacks are wrapped in page tracing calls.
 */
package com.cytavel.hitch.business.securitycenter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import com.efs.sdk.launch.LaunchManager
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.securitycenter.model.entity.EmergencyContact
import com.cytavel.hitch.business.securitycenter.presenter.AddEmergencyContactPresenter
import com.cytavel.hitch.business.securitycenter.presenter.AddEmergencyContactPresenterImpl
import com.umeng.pagesdk.PageManger

import kotlinx.android.synthetic.main.hitch_activity_add_emergency_contact.*
import org.jetbrains.anko.startActivityForResult

class AddEmergencyContactActivity : BaseBackActivity(),
        AddEmergencyContactPresenter.View {

    override fun getContentView() = R.layout.hitch_activity_add_emergency_contact

    /**
     * Trimmed on every read, so spaces around the text never reach the presenter or the enable
     * check.
     */
    override val name: String get() = etName.text.toString().trim()

    override val phone: String get() = etPhone.text.toString().trim()

    override fun showMessage(content: String) {
        toast(content)
    }

    /**
     * Moves focus to the phone field and puts the cursor after its last character, so typing
     * continues from the end.
     */
    override fun showContactInfo(name: String, phone: String) {
        etName.setText(name)
        etPhone.setText(phone)
        etPhone.requestFocus()
        etPhone.setSelection(etPhone.text.length)
    }

    /**
     * Created on first access, which is the setPresenter call in init. The same instance then
     * serves onActivityResult and the confirm click.
     */
    private val presenterLazy: AddEmergencyContactPresenter by lazy {
        AddEmergencyContactPresenterImpl(this, this)
    }

    override fun isTintStatusBar() = true

    override fun init() {
        super.init()
        setPresenter(presenterLazy)
        if (intent != null) {
            val modifyContact = intent.getParcelableExtra<EmergencyContact>(MODIFY_CONTACT_EXTRA_KEY)
            // Both extras use keys that are set only by start. The contact to modify is null when
            // start was given none.
            presenterLazy.loadContacts(intent.getParcelableArrayListExtra(CONTACTS_EXTRA_KEY), modifyContact)

            // A null name or phone is shown as an empty field. This fill happens before the
            // watchers are attached, so it does not run the enable check.
            modifyContact?.apply {
                etName.setText(name ?: "")
                etPhone.setText(phone ?: "")
            }
        }
        bindInputWatchers()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenterLazy.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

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
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    private fun bindInputWatchers() {
        val inputWatcher = object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Confirm is enabled only when the trimmed name is not empty and the trimmed phone
                // has at least 11 characters. For example, a 10-digit phone keeps it disabled.
                tvConfirm.isEnabled = name.isNotEmpty() && phone.length >= 11
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        }
        etName.addTextChangedListener(inputWatcher)
        etPhone.addTextChangedListener(inputWatcher)

        tvConfirm.setOnClickListener {
            presenterLazy.submitContact()
        }
    }

    companion object {
        private const val MODIFY_CONTACT_EXTRA_KEY = "modify_emergency_contacts"
        private const val CONTACTS_EXTRA_KEY = "key_contacts"

        /**
         * When no contact is given, only the list is sent, so init finds no contact to modify and
         * leaves the fields empty.
         */
        fun start(context: Activity, requestCode: Int, contact: EmergencyContact?, contacts: ArrayList<EmergencyContact>) {
            if (contact == null) {
                context.startActivityForResult<AddEmergencyContactActivity>(requestCode,
                        CONTACTS_EXTRA_KEY to contacts)
            } else {
                context.startActivityForResult<AddEmergencyContactActivity>(requestCode,
                        MODIFY_CONTACT_EXTRA_KEY to contact,
                        CONTACTS_EXTRA_KEY to contacts)
            }
        }
    }
}
