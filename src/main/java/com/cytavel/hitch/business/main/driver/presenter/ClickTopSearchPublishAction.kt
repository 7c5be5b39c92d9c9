/*
 * Builds the departure time for an automatic publish and passes it to the presenter's
 * requestPublish, together with the stored start and end addresses and the success and failure
 * callbacks. The lead time comes from the presenter's driver config. The inner-city or cross-city
 * value is chosen, and any value below five is raised to five before rounding.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.event.AutoPublishData
import org.joda.time.DateTime

internal class ClickTopSearchPublishAction(
    val autoPublishData: AutoPublishData,
    val presenter: HitchDriverSuccessPresenterImplV2
) : (() -> Unit) {
    override fun invoke() {
        val dateTime = DateTime()
        val startAddress = autoPublishData.startAddress
        val endAddress = autoPublishData.endAddress
        // Missing addresses are treated like a trip inside one city
        val isSameCity = if (startAddress != null && endAddress != null) {
            startAddress.cityCode == endAddress.cityCode
        } else {
            true
        }
        val startTimeMinute = when (isSameCity) {
            true -> presenter.mainConfigInfo?.preOrderConfigInfo?.driverConfig?.innerCityEarliestStartTime ?: 15
            else -> presenter.mainConfigInfo?.preOrderConfigInfo?.driverConfig?.crossCityEarliestStartTime ?: 30
        }

        val configMinute = when (startTimeMinute < 5) {
            true -> 5
            else -> startTimeMinute
        }

        // Example: at 10:07 with no config, a same-city trip gets 15 minutes, giving 10:22. 22 mod
        // 5 is 2, so 3 minutes are added, giving 10:25.
        val curTime = dateTime.plusMinutes(configMinute)
        // Round up to the next multiple of five minutes
        val correctCurTime =
            if (curTime.minuteOfHour % 5 != 0) curTime.plusMinutes(5 - (curTime.minuteOfHour % 5)) else curTime

        presenter.requestPublish(
            startAddress,
            endAddress,
            correctCurTime.toString("yyyy-MM-dd HH:mm"),
            4,
            22,
            onClickTopSearchPublishSuccess(presenter),
            onClickTopSearchPublishFailure(presenter, autoPublishData)
        )
    }
}
