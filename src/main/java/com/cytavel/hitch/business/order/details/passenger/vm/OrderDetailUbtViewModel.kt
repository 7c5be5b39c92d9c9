/*
 * Turns the state held by the passenger order-detail view model into string maps of tracking
 * parameters. It reads the current values on every call and caches nothing. Missing values fall
 * back to empty strings, and yes-or-no flags are sent as "1" or "0".
 */
package com.cytavel.hitch.business.order.details.passenger.vm

import androidx.lifecycle.ViewModel

class OrderDetailUbtViewModel(vmOrder: HitchOrderDetailPassengerViewModel): ViewModel() {

    val vm: HitchOrderDetailPassengerViewModel = vmOrder

    // Maps the entry source code to the tracked source_page value
    val sourcePage: String
        get() = when (vm.afterFrom) {
            // For example, afterFrom 204 yields "1", while 209 or any other unlisted code yields
            // "-1".
            201 -> "3"
            202 -> "4"
            203 -> "5"
            204 -> "1"
            205 -> "2"
            206 -> "6"
            207 -> "10"
            208 -> "11"
            else -> "-1"
        }

    /** The order status as tracked; empty while unknown. */
    val paxJourneyStatus: String
        get() = vm.passengerOrderStatusValue?.toString() ?: ""

    fun buildUbtParams(): HashMap<String, String> {
        val driverGuid = vm.passengerOrderDetailValue?.driverInfo?.driverGuid ?: ""
        val sourceTypeBeforeFirstReply =
            vm.driverOrderDetail.value?.sourceType?.toString() ?: ""
        // Gives "1" only when fusionDifference() returns true, and a null detail or false both
        // give "0".
        val priceDifference =
            if (vm.passengerOrderDetail.value?.fusionDifference() == true) {
                "1"
            } else {
                "0"
            }
        // Gives "1" when either flag is true, and a null detail leaves both checks false, giving
        // "0".
        val isPackage =
            if (vm.passengerOrderDetailValue?.validPackageOrder == true
                || vm.passengerOrderDetailValue?.poolFlowPage == true
            ) {
                "1"
            } else {
                "0"
            }
        // If inWhichArea.value is null, Kotlin's toString turns is_slideup into the string "null"
        // rather than an empty string.
        return hashMapOf(
            "pass_journey_guid" to vm.passengerOrderGuid,
            "driv_journey_guid" to driverGuid,
            "pass_journey_status" to paxJourneyStatus,
            "source_page" to sourcePage,
            "source_before_reply" to sourceTypeBeforeFirstReply,
            "is_slideup" to vm.inWhichArea.value.toString(),
            "is_package" to isPackage,
            "priceDifference" to priceDifference
        )
    }

    /**
     * Holds a subset of buildUbtParams: the two journey guids and the pre-reply source type, with
     * the same empty-string fallbacks.
     */
    fun buildDriverParams(): HashMap<String, String> {
        val driverGuid = vm.passengerOrderDetailValue?.driverInfo?.driverGuid ?: ""
        val sourceTypeBeforeFirstReply =
            vm.driverOrderDetail.value?.sourceType?.toString() ?: ""

        return hashMapOf(
            "pass_journey_guid" to vm.passengerOrderGuid,
            "driv_journey_guid" to driverGuid,
            "source_before_reply" to sourceTypeBeforeFirstReply
        )
    }

    fun buildOrderParams(): HashMap<String, String> {
        val orderGuid = vm.passengerOrderDetailValue?.orderGuid ?: ""
        val driverId = vm.passengerOrderDetailValue?.driverInfo?.driverId ?: ""

        // Pax_user_new_id is always sent empty, while driver_user_new_id is empty when the detail
        // or its driver info is null.
        return hashMapOf(
            "order_guid" to orderGuid,
            "Pax_user_new_id" to "",
            "driver_user_new_id" to driverId
        )
    }
}
