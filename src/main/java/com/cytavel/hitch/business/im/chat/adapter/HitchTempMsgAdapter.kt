/*
 * Binds each entry to one row: its text, a divider shown on every row but the last, a root click
 * passed to the child-click listener, and the right arrow shown only for type 1.
 */
package com.cytavel.hitch.business.im.chat.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R

class HitchTempMsgAdapter : BaseQuickAdapter<HitchImTempEntity, BaseViewHolder>(R.layout.hitch_item_quirelist){
    override fun convert(helper: BaseViewHolder, item: HitchImTempEntity) {
        helper.setText(R.id.tvContent,item.getContentText())
        helper.setGone(R.id.dividingLine,helper.adapterPosition!=data.size-1)
        helper.addOnClickListener(R.id.root)
        helper.setGone(R.id.ivRight,item.getTypeCode()==1)
    }
}
