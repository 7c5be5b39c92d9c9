/*
 * Holds an optional forbid-publish hour window; when Jackson reads it, unknown keys are ignored
 * and either bound may stay null.
 */
package com.cytavel.vehicle.configdata.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class DriverForbidTimeConfig : Serializable {
    var forbidPublishStartHour: Int? = null
    var forbidPublishEndHour: Int? = null
}
