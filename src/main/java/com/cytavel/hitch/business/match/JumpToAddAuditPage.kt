/*
 * Opens the add-driver-info page for the activity's infoGuid, with an empty user name and
 * zmxyFreeResult set to "0".
 */
package com.cytavel.hitch.business.match

import com.cytavel.hitch.business.main.driver.HitchAddDriverInfoPageStarter

/**
 * @see HitchMatchDriverActivity.jumpToAddAudit
 */
internal fun HitchMatchDriverActivity.jumpToAddAuditPage() {
    HitchAddDriverInfoPageStarter.create(this).apply {
        userName = ""
        zmxyFreeResult = "0"
        driverApplyInfoGuid = infoGuid
        start()
    }
}
