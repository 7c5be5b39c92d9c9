/*
 * Serializable tab content for fee tips. By default it selects tab index zero and holds an empty
 * tab list.
 */
package com.cytavel.hitch.business.order.highway.dialog.model

import java.io.Serializable

data class HighwayTipsModel(

    val title: String? = "附加费用说明",

    val tabSelect: Int = 0,

    val tabContents: List<TabContent>? = emptyList()

) : Serializable
