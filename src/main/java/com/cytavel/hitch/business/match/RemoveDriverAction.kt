/*
 * Removes the card at a fixed position from the order adapter. It then records the matched
 * driver's guid in a comma-joined string in shared preferences, appending it only when it is not
 * already contained.
 */
package com.cytavel.hitch.business.match

import com.cytavel.hitch.business.config.HitchSPConfig

class RemoveDriverAction(private val activity: HitchMatchDriverActivity, private val position: Int) : () -> Unit {
    override fun invoke() {
        activity.orderAdapter.remove(position)

        val matchDriverInfo = activity.presenter.driverMatchInfo()
        val guid = matchDriverInfo.driverGuid ?: ""
        val str = HitchSPConfig.instance.getSpHandle(activity).getString(HitchSPConfig.instance.driverMatchCardKey()) ?: ""
        // An empty guid always counts as contained and is never appended.
        if (!str.contains(guid)) {
            // Each entry gets a leading comma, so a first write to an empty value stores ",guid".
            val append = StringBuilder(str).append(",$guid")
            HitchSPConfig.instance.getSpHandle(activity).putString(HitchSPConfig.instance.driverMatchCardKey(), append.toString())
        }
    }
}
