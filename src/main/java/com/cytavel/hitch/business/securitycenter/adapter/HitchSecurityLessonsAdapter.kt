/*
 * Shows each safety lesson as a single image: bindLesson loads imageUrl into ivLesson and clears
 * the image whenever the item or its URL is null, so recycled rows never show an earlier lesson's
 * picture.
 */
package com.cytavel.hitch.business.securitycenter.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.securitycenter.model.entity.LessonItem
import com.cytavel.hitch.utils.loadImageUrl

/**
 * 用途： 安全课堂列表Adapter
 */
class HitchSecurityLessonsAdapter : BaseQuickAdapter<LessonItem, BaseViewHolder>(R.layout.hitch_item_security_center_lessons) {

    override fun convert(helper: BaseViewHolder?, item: LessonItem?) {
        bindLesson(helper, item)
    }

    private fun bindLesson(helper: BaseViewHolder?, item: LessonItem?) {
        val ivBg = helper?.getView<ImageView>(R.id.ivLesson)
        if (item != null) {
            val url = item.imageUrl
            if (url != null) {
                ivBg?.loadImageUrl(url)
            } else {
                // A null URL and a null item reach the same clearing call, leaving the row blank
                // instead of stale.
                ivBg?.setImageDrawable(null)
            }
        } else {
            ivBg?.setImageDrawable(null)
        }
    }
}
