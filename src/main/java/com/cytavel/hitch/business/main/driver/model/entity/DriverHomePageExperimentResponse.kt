/*
 * Holds the driver home page's boolean experiment flags, read from JSON by Jackson 1. Unknown keys
 * are ignored.
 */
package com.cytavel.hitch.business.main.driver.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class DriverHomePageExperimentResponse {
    /**
     * Each flag except the last defaults to false, so a key missing from the JSON reads as off.
     */
    var intoDriverGrowthSystem = false
    var intoNewPage = false
    var intoPackageNewPage = false
    var prePoolSelectReceive = false
    var driverFloatWindowGrey = false
    var driverHomeMultiTasking = false
    var showDriverJourneyLine = false
    var newFloatingWindowDriverSettingGray = false
    var driverHasRouteOption = false
    var driverGivePassengerSupportSameTime = false
    var useInnerNavigationBootstrap = false
    var intoNewSecondPage = false
    var driverMatchOrder = false
    var intoPreOrderDetailExpandStatus = false
    var intoPreOrderDetailNewPage = false
    var intoBatchPreDetailNewPage = false
    var belongLogicNewDriverGroup = false
    var intoPreOrderDetailTwoStageGrey = false
    var finishedBeforeNamedDate = false
    var highWayFeeFilterGrey = false
    var driverAllowedOpenLocationPermission = false
    /**
     * This is the only flag that defaults to true. A response without this key leaves it on.
     */
    var driverAllowedOpenLocationPermissionV2 = true
}
