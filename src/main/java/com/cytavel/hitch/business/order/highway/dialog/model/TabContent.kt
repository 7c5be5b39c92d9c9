/*
 * Serializable holder for one tab's name, title and two rich-text tip blocks, with defaults so it
 * can be built empty.
 */
package com.cytavel.hitch.business.order.highway.dialog.model

import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import java.io.Serializable

data class TabContent(
        val tabName: String? = "",
        val tabTitle: String = "高速费等附加费及发票说明",
        val tipsContent: RichTextEntity = RichTextEntity(),
        val tipsDetail: RichTextEntity = RichTextEntity()
) :
        Serializable
