/*
 * Click handler for a link inside a chat risk-tip message. It picks one action based on keywords
 * in the link's target: notify the risk-tip listener, open a Flutter route, open a web page then
 * retry, log a call notice then reload, or simply open the link. All listeners and the context
 * come from the adapter and may be null, and each null one is skipped.
 */
package com.cytavel.hitch.business.im.chat.adapter

import android.view.View
import com.cytavel.hitch.business.im.chat.model.entity.HitchImMessageData
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hitchplatform.widget.html.URLSpanWrapper
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.middle.ph_car_middle_bundle.flutter.FlutterOpenHelper

internal class HitchChatAdapterGetHtmlText(
    private val linkItem: HitchImMessageData.RiskTipItem.LinkItem,
    private val adapter: HitchChatAdapter,
    private val riskTipItem: HitchImMessageData.RiskTipItem,
    private val text: String,
    private val message: ImMessage?
) : URLSpanWrapper.OnClickListener {

    override fun onClick(widget: View, url: String) {
        // Branches are tested in order and the first keyword contained in target wins, so a target
        // holding several keywords takes the earliest one.
        if (linkItem.target.contains("投诉")) {
            adapter.riskTipListener?.invoke(riskTipItem, text, linkItem)
        } else if (linkItem.target.contains("代叫车")) {
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_IM_CHAT_TIPS_DJC, adapter.extraParams)
            FlutterOpenHelper.openPage(adapter.adapterContext, "/hitch/order/subtitute_call", null)
        } else if (linkItem.target.contains("添加费用")) {
            // With no adapter context the page is not opened, yet retryListener still runs.
            adapter.adapterContext?.let {
                HitchWebStarter.startUrl(it, linkItem.link)
            }
            adapter.retryListener?.invoke()
        } else if (99 == riskTipItem.riskType || linkItem.target.contains("电话沟通")) {
            val event = ClickButtonEvent("hitch", "hitch_im_chat", "call_notify")
            // A missing passenger guid is sent as an empty string, and a missing im_role falls
            // back to 1.
            event.putAllBusinessInfo(
                mapOf(
                    "pax_journey_guid" to (message?.passengerOrderGuid ?: ""),
                    "user_role" to (adapter.extraParams["im_role"] ?: "1")
                )
            )
            HiUBT.getInstance().track(event)
            adapter.reloadListener?.invoke()
        } else {
            // Fallback branch: a link with an empty string does nothing.
            if (linkItem.link.isNotEmpty()) {
                HitchWebStarter.startUrl(adapter.adapterContext, linkItem.link)
            }
        }
    }

}
