package com.cytavel.hitch.business.reward

import android.app.Activity
import com.cytavel.hitch.business.reward.model.DriverRewardDialogData
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider

/**
 * Shows the driver's reward dialog. A reward that comes while its page is in the background is
 * kept (the latest one) and shown by the next showPending.
 */
object DriverRewardDialogHelper {
    private var pending: DriverRewardDialogData? = null

    fun showDialog(activity: Activity, data: DriverRewardDialogData) {
        if (activity.isFinishing || activity.isDestroyed) return
        HMUIDialogHelper.Builder02(activity)
            .setTitle(data.title)
            .setMessage(data.content)
            .addButton(IDialogContentProvider.ButtonParams().apply {
                setText(data.buttonText ?: "知道了")
                setPrimary(true)
                setAutoDismiss(true)
            })
            .build()
            .show()
    }

    fun deferReward(data: DriverRewardDialogData) {
        pending = data
    }

    /** Shows the reward kept by deferReward, once. */
    fun showPending(activity: Activity) {
        pending?.let {
            pending = null
            showDialog(activity, it)
        }
    }
}
