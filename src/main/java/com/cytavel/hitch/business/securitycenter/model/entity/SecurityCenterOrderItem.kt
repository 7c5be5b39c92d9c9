/*
 * Sealed base for the security-center order list rows; each subclass gives the list adapter its
 * TYPE_ constant as the item type.
 */
package com.cytavel.hitch.business.securitycenter.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import org.codehaus.jackson.annotate.JsonIgnore

sealed class SecurityCenterOrderItem : MultiItemEntity {

    companion object {

        const val STATUS_ACTIVE = 1 //已激活
        const val STATUS_CURRENT = 2 //当前状态
        const val STATUS_NEXT_CURRENT = 3 //即将到达的状态
        const val STATUS_INACTIVE = 4  //未激活

        const val TYPE_TOP = 1
        const val TYPE_NORMAL = 2
        const val TYPE_TIPS = 3

    }

    /**
     * Jackson skips this field; every row starts as STATUS_INACTIVE until it is reassigned.
     */
    @JsonIgnore
    var markerStatus: Int = STATUS_INACTIVE

}
