/*
 * Waits 300 ms, then reloads the quick list through the presenter if any template has type 1 and
 * the quick list view is visible.
 */
package com.cytavel.hitch.business.im.chat

import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.chat.adapter.HitchImTempEntity
import com.cytavel.hitchplatform.utils.isVisible
import kotlinx.coroutines.delay

/**
 * 延迟300毫秒后检测时间卡片是否需要展示。
 */
internal suspend fun HitchChatActivity.checkCanSendTimeCardAfterDelay(quickMessageTempList: List<HitchImTempEntity>) {
    delay(300)
    val imQuickCard = quickMessageTempList.filter { imTempEntity -> imTempEntity.type == 1 }
    // Visibility is read after the wait, not at the time of the call.
    if (imQuickCard.isNotEmpty() && findViewById<RecyclerView>(R.id.listQuickRe).isVisible) {
        presenter.getQuickList()
    }
}
