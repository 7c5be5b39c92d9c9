/*
 * Fetches recovery data on the IO dispatcher, reads a grey flag, then chooses between two dialogs;
 * every failed step returns quietly without showing anything.
 */
package com.cytavel.hitch.business.main.driver.presenter

import android.content.Context

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.model.complain.model.entity.DriverPaymentRecoverEntity
import com.cytavel.hitch.business.order.dialog.DriverPaymentRecoverDetailDialog
import com.cytavel.hitch.business.order.dialog.DriverPaymentRecoverDialog
import com.cytavel.networking.http.core.HiResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the driver's payment recovery info and, once the activity is resumed,
 * shows the detail dialog (grey users, status 10 only) or the plain recovery dialog.
 */
internal suspend fun recoverInfoTask(
    msg: String,
    context: Context?,
    requestRecoverInfo: suspend (String) -> HiResponse<DriverPaymentRecoverEntity>?
) {
    // The supplied request runs on the IO dispatcher; a null response ends the task at once.
    val response = withContext(Dispatchers.IO) {
        requestRecoverInfo(msg)
    } ?: return
    // Unsuccessful responses and responses with null data are dropped with no feedback to the
    // user.
    if (!response.isSuccess) {
        return
    }
    val recoverData = response.data ?: return
    val recoverInfoV2 = withContext(Dispatchers.IO) {
        // The grey lookup also runs on the IO dispatcher before control returns to the caller's
        // context.
        HitchABTestManager.isGrey("extra.receive.driver.push.grey.key")
    }
    if (recoverInfoV2) {
        // Grey users get a dialog only when currStatus is exactly 10; any other status shows
        // nothing.
        if (recoverData.currStatus == 10) {
            (context as? AppCompatActivity)?.let { activity ->
                activity.lifecycleScope.launchWhenResumed {
                    // launchWhenResumed holds this block until the activity is resumed; a null or
                    // non-AppCompatActivity context skips the dialog entirely.
                    val dialog = DriverPaymentRecoverDetailDialog.newInstance(recoverData)
                    dialog.show(activity.supportFragmentManager)
                }
            }
        }
    } else {
        (context as? AppCompatActivity)?.let { activity ->
            activity.lifecycleScope.launchWhenResumed {
                // Non-grey users see this dialog whatever currStatus holds.
                val dialog = DriverPaymentRecoverDialog.newInstance(recoverData)
                dialog.show(activity.supportFragmentManager)
            }
        }
    }
}
