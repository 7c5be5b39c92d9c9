/*
 * Binds a lesson row that shows only an image, loaded by Glide from the item's imageUrl.
 */
package com.cytavel.eco_middle_business.business.securitycenter.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.eco_middle_business.data.business.security.model.LessonItem
import com.cytavel.hellobikeatlas.R

/**
 * 功课列表
 */
class EcoSecurityLessonsAdapter : BaseQuickAdapter<LessonItem, BaseViewHolder>(R.layout.eco_item_security_center_lessons) {

    override fun convert(helper: BaseViewHolder?, item: LessonItem?) {
        val ivLesson = helper?.getView<ImageView>(R.id.ivLesson)
        if (item != null) {
            // When there is a url, Glide loads it into ivLesson. When there is no url, or no item
            // at all, the view's request is cleared and its drawable set to null, so a recycled
            // row never shows a stale or late-arriving image.
            item.imageUrl?.let {
                ivLesson?.let { imageView ->
                    Glide.with(mContext).load(it).into(imageView)
                }
            } ?: ivLesson?.let { imageView ->
                Glide.clear(imageView)
                imageView.setImageDrawable(null)
            }
        } else {
            ivLesson?.let { imageView ->
                Glide.clear(imageView)
                imageView.setImageDrawable(null)
            }
        }
    }
}
