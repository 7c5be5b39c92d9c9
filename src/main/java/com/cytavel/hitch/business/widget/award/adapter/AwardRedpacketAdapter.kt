/*
 * Binds each AwardRedpacketInfo to the AwardRedpacketView in its row and passes an animation flag.
 * The flag is set only through setData(index, data, isAnim).
 */
package com.cytavel.hitch.business.widget.award.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.model.entity.AwardRedpacketInfo
import com.cytavel.hitch.business.widget.award.AwardRedpacketView

class AwardRedpacketAdapter : BaseQuickAdapter<AwardRedpacketInfo, BaseViewHolder>(R.layout.hitch_item_award_redpacket) {

    //绑定数据时是否带动画
    private var isAnim = false

    override fun convert(helper: BaseViewHolder, item: AwardRedpacketInfo) {
        // A null status or index becomes -1, and a null amount becomes an empty string.
        helper.getView<AwardRedpacketView>(R.id.awardRedpacketView).setAwardStatus(item.awardStatus ?: -1
                , item.amount ?: "", item.awardIndex ?: -1, isAnim)
    }

    fun setData(index: Int, data: AwardRedpacketInfo, isAnim: Boolean = false) {
        // The flag stays on for later binds until another setData call or setNewData resets it.
        this.isAnim = isAnim
        super.setData(index, data)
    }

    override fun setNewData(data: MutableList<AwardRedpacketInfo>?) {
        this.isAnim = false
        super.setNewData(data)
    }
}
