package com.cytavel.middle.securitycenter.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.data.AesUtils
import com.cytavel.middle.securitycenter.entity.EmergencyContact
import com.cytavel.middle.securitycenter.net.state.ApiState
import com.cytavel.middle.securitycenter.vm.EmergencyContactVm
import com.cytavel.publicbundle.utils.JsonUtils
import kotlinx.android.synthetic.main.activity_sc_emergency_contact.*
import org.jetbrains.anko.startActivity
import org.json.JSONArray

/**
 * 紧急联系人: the saved contacts, each opened for editing on tap and removed with its delete icon,
 * and the button that adds one. Any saved change is handed back as RESULT_OK.
 */
class EmergencyContactActivity : BaseBackActivity() {

    private val vm: EmergencyContactVm by lazy {
        ViewModelProviders.of(this).get(EmergencyContactVm::class.java)
    }

    private val contacts = ArrayList<EmergencyContact>()

    private val adapter = object : BaseQuickAdapter<EmergencyContact, BaseViewHolder>(R.layout.hitch_item_emergency_contact, contacts) {
        override fun convert(helper: BaseViewHolder?, item: EmergencyContact?) {
            helper?.setText(R.id.tv_contact_name, item?.name)
            helper?.setText(R.id.tv_contact_phone, item?.phone)
            helper?.getView<View>(R.id.iv_delete)?.visibility = View.VISIBLE
            helper?.addOnClickListener(R.id.iv_delete)
        }
    }

    override fun getContentView(): Int = R.layout.activity_sc_emergency_contact

    override fun isTintStatusBar(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rvContact.layoutManager = LinearLayoutManager(this)
        rvContact.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            AddEmergencyContactActivity.start(this, REQUEST_CODE_ADD, contacts.getOrNull(position), ArrayList(contacts))
        }
        adapter.setOnItemChildClickListener { _, _, position ->
            if (position in contacts.indices) {
                val left = ArrayList(contacts).apply { removeAt(position) }
                vm.updateEmergencyContacts(AesUtils.encrypt(JSONArray(JsonUtils.toJson(left)).toString()))
            }
        }
        tvAddContact.setOnClickListener {
            AddEmergencyContactActivity.start(this, REQUEST_CODE_ADD, null, ArrayList(contacts))
        }
        vm.getContactList().observe(this) {
            contacts.clear()
            contacts.addAll(it)
            adapter.notifyDataSetChanged()
        }
        vm.getUpdateResult().observe(this) {
            if (it) {
                setResult(Activity.RESULT_OK)
                vm.loadEmergencyContacts()
            }
        }
        vm.state.observe(this) { ApiState.handleState(this, it) }
        vm.loadEmergencyContacts()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_ADD && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            vm.loadEmergencyContacts()
        }
    }

    companion object {
        private const val REQUEST_CODE_ADD = 1

        private const val EXTRA_ORDER_STATUS = "orderStatus"

        fun start(context: Context, orderStatus: Int = -1) {
            context.startActivity<EmergencyContactActivity>(EXTRA_ORDER_STATUS to orderStatus)
        }
    }
}
