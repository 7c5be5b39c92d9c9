/*
 * Binds emergency contacts into list rows. convert passes each row to bindContact, which fills in
 * the name and phone, makes the delete icon visible as a child-click target and sends whole-row
 * taps to the itemClick callback given at construction.
 */
package com.cytavel.hitch.business.securitycenter.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.securitycenter.model.entity.EmergencyContact

/**
 * 用途： 紧急联系人列表适配器
 */
class HitchContactAdapter(
    layoutResId: Int,
    data: MutableList<EmergencyContact>?,
    private val itemClick: (EmergencyContact?) -> Unit
) : BaseQuickAdapter<EmergencyContact, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: EmergencyContact?) {
        bindContact(helper, item)
    }

    private fun bindContact(helper: BaseViewHolder?, contact: EmergencyContact?) {
        if (contact != null) {
            helper?.setText(R.id.tv_contact_name, contact.name)
            helper?.setText(R.id.tv_contact_phone, contact.phone)
        }
        // Registering iv_delete lets the adapter's child-click listener handle deletion separately
        // from the row tap below.
        helper?.addOnClickListener(R.id.iv_delete)
        helper?.getView<View>(R.id.iv_delete)?.visibility = View.VISIBLE
        // This is set again on every bind, so a recycled row reports its current contact; a null
        // item still passes null to itemClick.
        helper?.itemView?.setOnClickListener { itemClick(contact) }
    }
}
