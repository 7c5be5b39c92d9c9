/*
 * Holds one configuration record that Jackson 1.x fills from JSON, including a nested list of
 * question-and-answer pairs.
 */
package com.cytavel.vehicle.configdata.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import org.codehaus.jackson.annotate.JsonProperty

/**
 * Unknown JSON keys are skipped rather than failing the whole read, so extra fields in the input
 * are tolerated.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class EcoConfigInfo {
    var ecoExpressSwitch = false
    var distanceOfStartToEnd = 0
    var arrivalEndVoiceText: String? = null
    var driverArrivedStartText: String? = null
    /**
     * These four are nullable with no default, so null means the key was missing or null in the
     * input.
     */
    var distanceToStart: Int? = null
    var distanceToEnd: Int? = null
    var driverPriceQA: List<DriverPriceQA>? = null
    var distanceFilter: Int? = null
    var taxiAutoAllocationPollingTime: Int = 0
    var openCityVersion: String = ""
    var taxiTutorialURL: ArrayList<String> = arrayListOf()
    var helloClassroomURL: String = ""
    var reciveOrderBountyURL: String = ""
    var beforePlanStartTime: String = ""
    var afterPlanStartTime: String = ""
    var driverCancelLimitURL: String = ""
    var driverRuleURL: String = ""
    var multipleTasksShortURL: String = ""

    class DriverPriceQA {
        @JsonProperty("Q")
        var q: String = ""


        @JsonProperty("A")
        var a: String = ""
    }
}
