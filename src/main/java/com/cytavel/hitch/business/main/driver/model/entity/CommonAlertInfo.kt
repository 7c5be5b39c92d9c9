/*
 * Wraps one optional alert dialog payload for JSON reading, skipping unknown fields in the input
 * instead of failing.
 */
package com.cytavel.hitch.business.main.driver.model.entity

import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class CommonAlertInfo(
    var commonAlert: ErrorDialogData? = null
)
