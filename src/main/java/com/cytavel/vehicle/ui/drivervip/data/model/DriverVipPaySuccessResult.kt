package com.cytavel.vehicle.ui.drivervip.data.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The pay-success DSL dialog: its template and its title and keyword.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverVipPaySuccessResult {
    var dslUrl: String? = null
    var successfulText: String? = null
    var keyword: String? = null
}
