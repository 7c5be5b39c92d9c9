package com.cytavel.hitch.business.im.assistant.adapter

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytavel.hitch.business.im.assistant.model.ContentEntity

/**
 * A row of the assistant page: type 0 a date, 1 an amount, 2 a text, 3 an image with text, 4 a
 * type this version can't show, 5 an image, 7 a result table.
 */
data class VehicleImAssistantMultiItemEntity(val type: Int, val content: ContentEntity) : MultiItemEntity {
    override fun getItemType(): Int = type
}
