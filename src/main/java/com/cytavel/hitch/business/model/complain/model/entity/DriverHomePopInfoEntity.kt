/*
 * Driver home popup data: a numeric popup type plus optional recover popup details that start
 * null.
 */
package com.cytavel.hitch.business.model.complain.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class DriverHomePopInfoEntity(
    var popupType: Int = 0,
    var popupInfo: RecoverPopInfoEntity? = null
) {
    /**
     * Codes for popupType; its default 0 equals POPUP_DRIVER_NONE.
     */
    companion object {
        const val POPUP_DRIVER_NONE = 0
        const val POPUP_DRIVER_RECOVER = 10 // 司机追款
    }
}
