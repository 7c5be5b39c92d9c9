/*
 * Binds each CopyContentModel to a row holding a title, optional content text, an optional copy
 * button and an optional image. Rows with blank content or blank image URLs hide those views,
 * because recycled holders may still show values from an earlier item.
 */
package com.cytavel.vehicleplatform.view.dialog.copy

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.vehicleplatform.view.dialog.copy.model.CopyContentModel

internal class ContentCopyAdapter : BaseQuickAdapter<CopyContentModel, BaseViewHolder>(R.layout.vehicle_content_copy_item_layout) {
    override fun convert(helper: BaseViewHolder?, item: CopyContentModel?) {
        if (helper == null || item == null) return
        val tvTitle = helper.getView<TextView>(R.id.tvTitle)
        val tvContent = helper.getView<TextView>(R.id.tvContent)
        val tvCopy = helper.getView<TextView>(R.id.tvCopy)
        val ivImg = helper.getView<ImageView>(R.id.ivImage)
        tvTitle.text = item.title

        // The copy button can only be visible when content exists; showCopyContent decides it only
        // in that case.
        item.content.takeIf {
            !it.isNullOrBlank()
        }?.let {
            tvContent.text = it
            tvContent.show()
            tvCopy.setVisible(item.showCopyContent)
        } ?: {
            tvContent.hide()
            tvCopy.hide()
        }.invoke()

        // The image is loaded with Glide only for a non-blank URL; otherwise the view is hidden.
        item.imgUrl.takeIf {
            !it.isNullOrBlank()
        }?.let {
            Glide.with(mContext).load(it).into(ivImg)
            ivImg.show()
        } ?: ivImg.hide()

        // Registers the copy button so taps reach the item-child click listener set by the dialog.
        helper.addOnClickListener(R.id.tvCopy)
    }
}
