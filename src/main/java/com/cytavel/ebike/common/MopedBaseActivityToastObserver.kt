/*
 * Shows each non-empty message as a toast on the activity; empty messages are dropped.
 */
package com.cytavel.ebike.common

internal class MopedBaseActivityToastObserver(private val activity: MopedBaseActivity) : (String) -> Unit {

    override fun invoke(it: String) {
        if(it.isEmpty()) {
            return
        }

        activity.showToast(it)
    }
}
