/*
 * Click handler for a WeChat follow notice: passes the notice item to the presenter, then logs a
 * click event.
 */
package com.cytavel.hitch.business.order.details

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.model.userpage.model.entity.WechatNoticeItem
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

internal class WechatFollowClickAction(
    private val activity: HitchOrderDetailDriverActivity,
    private val wxNoticeItem: WechatNoticeItem,
) : Function0<Unit> {

    override fun invoke() {
        activity.presenter.handlerWeChatNotice(wxNoticeItem)
        // The click log carries fixed scene_id and userRole values plus the user's new id, read
        // from DBAccessor at click time.
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIVER_DETAIL_TOP_WX_FOLLOW,
            "scene_id" to "14",
            "userRole" to "2",
            "user_new_id" to DBAccessor.getInstance().getUserAccessor().getUserNewId(),
        )
    }

}
