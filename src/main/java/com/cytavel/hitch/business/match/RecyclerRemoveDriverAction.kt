/*
 * Removes a card from the list and appends the current driver GUID to a comma-separated string in
 * shared preferences under navigateSetKey. The append is skipped when the string already contains
 * the GUID, and a missing GUID is treated as empty.
 */
package com.cytavel.hitch.business.match

import com.cytavel.hitch.business.config.HitchSPConfig

class RecyclerRemoveDriverAction(
    private val activity: HitchMatchDriverActivity,
    private val position: Int) : Function0<Unit> {
    override fun invoke() {

        val driverGuid = activity.presenter.driverMatchInfo().driverGuid ?: ""
        //防止重复拼接
        var matchIgnoreDriverGuidSet = HitchSPConfig.getSpHandle(activity).getString(
            HitchSPConfig.navigateSetKey(), "")

        if (!matchIgnoreDriverGuidSet.contains(driverGuid)) {
            val stringBuilder = StringBuilder(matchIgnoreDriverGuidSet)
                .append(",")
                .append(driverGuid)
            matchIgnoreDriverGuidSet = stringBuilder.toString()
            HitchSPConfig.getSpHandle(activity).putString(HitchSPConfig.navigateSetKey(), matchIgnoreDriverGuidSet)
        }

        // The card is removed whether or not the GUID was appended.
        activity.orderAdapter.remove(position)
    }
}
