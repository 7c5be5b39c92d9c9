/*
 * Handles a tap on the destination field. It logs the click, stops with a toast until a start
 * address exists, and then opens destination selection seeded with that start address. On tab 1 it
 * hands the start address's info straight to the publish view's selectAddress; on other tabs it
 * starts a search. Both paths fall back to SearchAddressActivity when the view has no coroutine
 * scope.
 */
package com.cytavel.hitch.business.home.view

import android.view.View
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.business.searchaddress.SearchAddressActivity
import com.cytavel.hitch.flutter.searchaddress.SearchAddressManager
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.showToast
import kotlinx.coroutines.launch

/**
 *
 * @Description 目的地点击
 */
class EndAddressClickAction(private val publishView: HitchPlatformPaxPublishView, private val anchorView: View): () -> Unit{

    override fun invoke() {
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PASSENGER_PLATFORM_SCENE_END_ADDRESS)
        // The toast prompts the user, and the method returns without a start address.
        if (publishView.startAddress == null) {
            showToast(
                anchorView.context,
                anchorView.context.getString(R.string.hitch_choose_start_address)
            )
            return
        }
        val startAddressModel = publishView.startAddress
        // Both branches pass this converted start address on, so it is built once, after the null
        // check has passed.
        val info = SearchAddressManager.toSearchHisInfo(startAddressModel)
        // The `?:` fallback runs only when coroutine is null, because launch returns a non-null
        // Job. On tab 1, the fallback passes the start and end times, each 0L when unset, with
        // showTimer = 1.
        if (publishView.currentTab == 1) {
            // without a coroutine scope, fall back to the search page
            publishView.coroutine?.launch {
                // A missing name is passed as an empty string rather than null.
                publishView.selectAddress(info.name ?: "", info, false)
            } ?: SearchAddressActivity.launchSearch(
                anchorView.context,
                SearchType.END.type,
                "",
                1,
                false,
                1,
                info,
                null,
                10,
                true,
                true,
                10,
                startTimeInMillis = publishView.startTime?.millis ?: 0L,
                endTimeInMillis = publishView.endTime?.millis ?: 0L,
                showTimer = 1,
                isEconomicCarGray = publishView.isEconomicCarGray,
                sourceType = 1
            )
        } else {
            // The other tabs follow the same pattern. Both the manager search and the activity
            // fallback use showTimer = 0 and pass no start or end time.
            publishView.coroutine?.launch {
                SearchAddressManager.startSearch(
                    anchorView.context,
                    SearchType.END.type,
                    "",
                    false,
                    1,
                    info,
                    null,
                    10,
                    true,
                    true,
                    10,
                    showTimer = 0,
                    isEconomicCarGray = publishView.isEconomicCarGray,
                    sourceType = 1
                )
            } ?: SearchAddressActivity.launchSearch(
                anchorView.context,
                SearchType.END.type,
                "",
                1,
                false,
                1,
                info,
                null,
                10,
                true,
                true,
                10,
                showTimer = 0,
                isEconomicCarGray = publishView.isEconomicCarGray,
                sourceType = 1
            )
        }
    }

}
