/*
 * Binds place entries into address rows: a check icon when the entry is selected, the place name,
 * and the full address in every row but the first.
 */
package com.cytavel.hitch.business.im.address.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R

class ImAddressAdapter(layoutResId: Int) : BaseQuickAdapter<ImAddressItemEntity, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: ImAddressItemEntity) {
        val adapterPosition = helper.adapterPosition
        helper.setGone(R.id.ivSelected, item.hasSelected)
        helper.setText(R.id.tvShortAddress, item.poiInfo?.name)
        // Row 0 hides the long address line; every later row shows poiInfo.address.
        if (adapterPosition == 0) {
            helper.setGone(R.id.tvLongAddress, false)
        } else {
            helper.setGone(R.id.tvLongAddress, true)
            helper.setText(R.id.tvLongAddress, item.poiInfo?.address)
        }
    }
}
