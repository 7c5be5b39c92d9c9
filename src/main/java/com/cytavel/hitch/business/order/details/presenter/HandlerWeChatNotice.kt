/*
 * Waits 100 ms, then syncs WeChat notice status in the activity's lifecycle scope, running only
 * while the activity is resumed.
 */
package com.cytavel.hitch.business.order.details.presenter

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay

/**
 * 延迟后在页面恢复时同步微信通知状态
 */
private suspend fun DriverDetailPresenterImpl.handlerWeChatNotice(activity: FragmentActivity) {
    delay(100)
    activity.lifecycleScope.launchWhenResumed {
        syncWeChatNoticeStatus()
    }
}
