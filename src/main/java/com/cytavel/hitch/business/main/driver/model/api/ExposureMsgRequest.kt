/*
 * Model for "hitch.msg.exposureMsg" keyed by msgId. status starts at 0, the value of
 * EXPOSURE_STATUS_NORMAL, and EXPOSURE_STATUS_REMOVE is 1.
 */
package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.msg.exposureMsg")
class ExposureMsgRequest : HitchApiModel() {
    var msgId: String = ""
    var status: Int = 0
}
