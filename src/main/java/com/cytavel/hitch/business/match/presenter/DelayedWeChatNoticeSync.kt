/*
 * Waits 100 ms, then syncs the WeChat notice status once the activity's lifecycle has reached the
 * resumed state.
 */
package com.cytavel.hitch.business.match.presenter

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay

internal suspend fun HitchMatchDriverPresenterImpl.delayedWeChatNoticeSync(activity: FragmentActivity) {
    delay(100)
    activity.lifecycleScope.launchWhenResumed {
        syncWeChatNoticeStatus()
    }
}
