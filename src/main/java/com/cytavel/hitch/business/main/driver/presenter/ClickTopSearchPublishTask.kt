/*
 * Publishes an order from the top search bar using the start and end addresses in AutoPublishData.
 * It picks the earliest start offset from the presenter's main config, rounds the departure time
 * up to a five-minute mark, and passes everything to presenter.requestPublish with the presenter's
 * success and failure callbacks.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.event.AutoPublishData
import org.joda.time.DateTime

/**
 * 点顶部搜索 发单
 */
internal class ClickTopSearchPublishTask(
    private val autoPublishData: AutoPublishData,
    private val presenter: HitchDriverSuccessPresenterImplV1
) : () -> Unit {

    override fun invoke() {
        val now = DateTime()
        val startAddress = autoPublishData.startAddress
        val endAddress = autoPublishData.endAddress
        // If either address is missing, the trip counts as same-city, so the inner-city offset is
        // used.
        val isSameCity = startAddress == null || endAddress == null
            || startAddress.cityCode == endAddress.cityCode

        // Config offsets default to 15 minutes (same city) or 30 minutes (cross city), and any
        // value below 5 is raised to 5.
        val minMinutes = if (isSameCity) {
            presenter.getMainConfig()
                ?.preOrderConfigInfo
                ?.driverConfig
                ?.innerCityEarliestStartTime ?: 15
        } else {
            presenter.getMainConfig()
                ?.preOrderConfigInfo
                ?.driverConfig
                ?.crossCityEarliestStartTime ?: 30
        }.let { if (it < 5) 5 else it }

        var departureDateTime = now.plusMinutes(minMinutes)
        // Rounds up to the next multiple of five: 10:07 plus 15 minutes gives 10:22, which becomes
        // 10:25.
        if (departureDateTime.minuteOfHour % 5 != 0) {
            departureDateTime = departureDateTime.plusMinutes(5 - (departureDateTime.minuteOfHour % 5))
        }
        val departureTime = departureDateTime.toString("yyyy-MM-dd HH:mm")

        presenter.requestPublish(
            startAddress, endAddress,
            departureTime, 4, 22,
            presenter.publishSuccessCallback(),
            presenter.publishFailureCallback(autoPublishData)
        )
    }
}
