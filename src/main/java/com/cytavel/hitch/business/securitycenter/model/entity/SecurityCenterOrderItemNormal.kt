/*
 * Row wrapping one SecurityOrderEntity, reported to the adapter as TYPE_NORMAL.
 */
package com.cytavel.hitch.business.securitycenter.model.entity

import org.codehaus.jackson.annotate.JsonIgnore

class SecurityCenterOrderItemNormal(val entity: SecurityOrderEntity) : SecurityCenterOrderItem() {

    override fun getItemType() = SecurityCenterOrderItem.TYPE_NORMAL

    /**
     * Stays null until assigned; Jackson skips it.
     */
    @JsonIgnore
    var settingList: List<SecurityOrderSettings>? = null

}
