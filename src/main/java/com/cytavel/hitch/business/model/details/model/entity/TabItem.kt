/*
 * Plain holder for a tab's name, title and rich-text tips.
 */
package com.cytavel.hitch.business.model.details.model.entity

class TabItem {
    var tabName = ""
    var tabTitle = ""
    var tipsContent: List<RichContent>? = listOf()
    var tipsDetail: List<RichContent>? = listOf()
}
