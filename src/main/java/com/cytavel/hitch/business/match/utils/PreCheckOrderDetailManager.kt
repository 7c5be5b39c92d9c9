/*
 * Runs successCallback once the context's lifecycle is resumed, or at once when the context is not
 * a LifecycleOwner.
 */
package com.cytavel.hitch.business.match.utils

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

/**
 * @类描述 预检查订单详情
 *
 */
class PreCheckOrderDetailManager {

    fun preCheckOrderDetail(
        context: Context,
        passengerJourneyGuids: ArrayList<String>,
        successCallback: (() -> Unit)? = null,
        failCallback: (() -> Unit)? = null
    ) {
        // launchWhenResumed holds the block until the owner is RESUMED, so a paused screen delays
        // the callback until it returns to the foreground.
        val job = (context as? LifecycleOwner)?.lifecycleScope?.launchWhenResumed {
            successCallback?.invoke()
        }

        // Without a lifecycle scope the callback runs immediately
        job ?: let {
            successCallback?.invoke()
        }
    }

}
