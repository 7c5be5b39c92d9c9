package com.cytavel.userbundle.business.feedback.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One tile of the feedback picture row: type 1 is a picked picture (path), type 2 the add tile.
 */
class FeedBackImageItem(private val type: Int) : MultiItemEntity {
    var path: String? = null

    override fun getItemType(): Int = type
}
