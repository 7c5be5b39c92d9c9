/*
 * Drives the activity's loading indicator: an empty message hides it, and any other text shows it.
 */
package com.cytavel.ebike.common

internal class MopedBaseActivityLoadingObserver(private val activity: MopedBaseActivity) : (String) -> Unit {

    override fun invoke(it: String) {
        if (it.isEmpty()) {
            activity.hideLoading()
        } else {
            activity.showLoading(it)
        }
    }
}
