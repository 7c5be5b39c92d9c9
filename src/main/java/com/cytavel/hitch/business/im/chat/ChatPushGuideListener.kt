/*
 * Hides the chat screen's notification tip view whenever the push guide manager reports that the
 * notification setting changed.
 */
package com.cytavel.hitch.business.im.chat

import android.widget.LinearLayout
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.pushguide.PushGuideManager
import com.cytavel.hitchplatform.utils.makeGone

internal class ChatPushGuideListener(private val activity: HitchChatActivity) :
    PushGuideManager.PushGuideListener {
    override fun onNotificationChanged() {
        activity.findViewById<LinearLayout>(R.id.llNotificationTip).makeGone()
    }
}
