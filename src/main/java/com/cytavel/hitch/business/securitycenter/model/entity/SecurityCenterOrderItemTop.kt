/*
 * Top row wrapping a SecurityOrderEntity, reported as TYPE_TOP, with optional driver details.
 */
package com.cytavel.hitch.business.securitycenter.model.entity

import com.cytavel.hitch.business.model.driver.entity.HitchDriverPageInfo
import org.codehaus.jackson.annotate.JsonIgnore

class SecurityCenterOrderItemTop(val entity: SecurityOrderEntity) : SecurityCenterOrderItem() {

    override fun getItemType() = SecurityCenterOrderItem.TYPE_TOP

    /**
     * Both driver fields stay null until assigned, and Jackson skips them.
     */
    @JsonIgnore
    var driverInfo: HitchDriverPageInfo? = null
    @JsonIgnore
    var driverCertInfo: DriverCertInfo? = null


}
