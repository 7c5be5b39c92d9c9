/*
 * Holds the forbid-receive text and its start and end hours, which default to 1 and 3.
 */
package com.cytavel.vehicle.configdata.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class DriverStartInfo(
    var forbidReceiveOrderText: String = "",
    var getForbidReceiveStartHour: Int = 1,
    var getForbidReceiveEndHour: Int = 3) {
}
