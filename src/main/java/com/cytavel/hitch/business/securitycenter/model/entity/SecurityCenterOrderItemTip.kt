/*
 * Text-only tip row, reported as TYPE_TIPS, whose fields are set after construction.
 */
package com.cytavel.hitch.business.securitycenter.model.entity

class SecurityCenterOrderItemTip : SecurityCenterOrderItem() {

    companion object {
        const val TEXT_STYLE_NORMAL = 1
        const val TEXT_STYLE_BOLD = 2
    }

    override fun getItemType() = SecurityCenterOrderItem.TYPE_TIPS

    var title: String = ""
    var time: String = ""
    var isWarningType: Boolean = false
    /**
     * Starts as TEXT_STYLE_BOLD; nothing here limits it to the two style constants.
     */
    var textStyle: Int = TEXT_STYLE_BOLD

}
