package com.cytavel.hitch.business.modifyjourney.view

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.modifyjourney.ui.state.ModuleItemEntity

/** The journey's modules: each shows its title and the parts of its value it has; each part can be tapped. */
class HitchPaxModifyJourneyAdapter : BaseQuickAdapter<ModuleItemEntity, BaseViewHolder>(R.layout.hitch_pax_modify_journey_item) {

    override fun convert(helper: BaseViewHolder, item: ModuleItemEntity) {
        helper.setText(R.id.tvModuleTitle, item.title)
        listOf(
            R.id.topInfo to item.topInfo, R.id.bottomInfo to item.bottomInfo, R.id.leftInfo to item.leftInfo,
            R.id.rightInfo to item.rightInfo, R.id.normalInfo to item.normalInfo
        ).forEach { (id, text) ->
            helper.setText(id, text).setGone(id, !text.isNullOrEmpty()).addOnClickListener(id)
        }
    }
}
