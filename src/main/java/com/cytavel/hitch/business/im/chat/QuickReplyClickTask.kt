/*
 * Handles a tap on a quick-reply item by cancelling the activity's chat job and then sending
 * whatever the item at that position holds.
 */
package com.cytavel.hitch.business.im.chat

internal class QuickReplyClickTask(
        private val activity: HitchChatActivity,
        private val position: Int
) : () -> Unit {
    override fun invoke() {
        activity.cancelChatJob()
        // getOrNull turns an out-of-range position into a no-op; types other than 0 to 2 also send
        // nothing.
        activity.quickAdapter.data.getOrNull(position)?.run {
            when (type) {
                0 -> {
                    activity.presenter.sendTextNotice(this.text)
                    activity.presenter.sendTextMessage(this.text, 1)
                }
                1 -> {
                    activity.presenter.sendTimeCard()
                }
                2 -> {
                    // A null quickCard sends nothing.
                    this.quickCard?.run {
                        activity.presenter.sendQuickCardMsg(this)
                    }
                }
                else -> {}
            }
        }
    }
}
