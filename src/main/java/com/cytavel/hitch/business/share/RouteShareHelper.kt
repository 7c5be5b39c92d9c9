/*
 * Builds and shows the route-share sheet for a hitch order. It picks title and SMS text by
 * businessType and wraps the config's picture and link into two ShareInfo payloads for the core
 * share handlers. It then shows either a plain RouteShareView or one inside
 * AgentCallRouteShareView. A click on a share item dismisses the sheet, sends an SMS only for mode
 * 7, and logs tracking events whose channel codes differ per event.
 */
package com.cytavel.hitch.business.share

import android.content.Context

import com.talrelia.ckshare.ShareInfo
import com.cytavel.bundlelibrary.share.shareView.sharehandler.ShareCoreHandler
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.share.model.entity.ShareConfigInfo
import com.cytavel.hitch.business.share.view.AgentCallRouteShareView
import com.cytavel.hitch.business.share.view.RouteShareView
import com.cytavel.hitch.environment.HitchComponent
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.toJson

import org.jetbrains.anko.sendSMS

const val DRIVER_ROLE = 0
const val PASSENGER_ROLE = 1

/**
 * businessType defaults to 2, which is neither role constant, so it takes the else branches.
 * plateNum and driverName fill only the businessType 1 texts, and passengerNum fills only the
 * others.
 */
fun showRouteShareDialog(
    context: Context, shareConfig: ShareConfigInfo, businessType: Int = 2,
    plateNum: String = "", driverName: String = "", passengerNum: Int = 0,
    passengerGuid: String = "", orderStatus: Int = 0, agentCall: Int = 0
) {
    val wxTitle: String = if (businessType == 1) {
        context.getString(R.string.hitch_passenger_share_wx_title, plateNum, driverName)
    } else {
        context.getString(R.string.hitch_driver_share_wx_title, passengerNum)
    }

    val wxContent = context.getString(R.string.hitch_share_wx_content)

    val shareImage = shareConfig.picture
    val shareUrl = shareConfig.domain

    //微信好友
    val wxFriend = ShareInfo().apply {
        shareType = 1100
        this.title = wxTitle
        desc = wxContent
        imageUrl = shareImage
        this.shareUrl = shareUrl
        // Mini-program fields are set only when both id and path are non-empty and businessType
        // equals PASSENGER_ROLE (1). Otherwise the friend share carries only the title, text,
        // image and link.
        if (shareConfig.miniProgramPath.isNotEmpty()
                && shareConfig.miniProgramId.isNotEmpty()
                && businessType == PASSENGER_ROLE) {
            miniProgramUserName = shareConfig.miniProgramId
            // Only the exact tag "pro" gives 0. Any other tag, including an unset or misspelled
            // one, gives 2.
            miniProgramType = if (HitchComponent.environmentTag == "pro") 0 else 2
            miniProgramPath = shareConfig.miniProgramPath
        }
    }

    //朋友圈
    val wxMoment = ShareInfo().apply {
        shareType = 1001
        this.title = wxTitle
        desc = wxContent
        imageUrl = shareImage
        this.shareUrl = shareUrl
    }

    // Both the server flag and a caller-supplied agentCall of exactly 1 are required. Any other
    // value falls back to the plain view. In the agent case the three titles come from the config,
    // and the inner RouteShareView is taken from the container by id.
    val routeShareView = if (shareConfig.agentCall && agentCall == 1) {
        AgentCallRouteShareView(context).apply {
            show(shareConfig.topTitle,shareConfig.mainTitle,shareConfig.subTitle)
        }.findViewById<RouteShareView>(R.id.routeShareView)
    } else {
        RouteShareView(context).also { it.show() }
    }

    routeShareView.apply {
        // 1, 7 and 3 are the only shareMode values that get a non-empty channel code in the events
        // below.
        setShareType(listOf(1, 7, 3))
        addShareItemHandler(ShareCoreHandler(context, wxFriend))
        addShareItemHandler(ShareCoreHandler(context, wxMoment))
        // dismiss runs before anything else, so the sheet is closed before the SMS screen opens.
        // The SMS text is built for every mode but used only when shareMode is 7.
        setOnShareClickListener { shareMode, _ ->
            dismiss()
            var smsContent = if (businessType == 1) {
                context.getString(R.string.hitch_passenger_share_sms_title, plateNum, driverName, shareConfig.domain)
            } else {
                context.getString(R.string.hitch_driver_share_sms_title, passengerNum, shareConfig.domain)
            }
            if (shareMode == 7){
                context.sendSMS("", smsContent)
            }
            // This event codes channels as 1 to "1", 3 to "4" and 7 to "3", and sends its fields
            // as a single JSON string under flagValue.
            HitchUbt.onEvent(
                context,
                HitchClickUbtLogValues.CLICK_SAFE_CENTER_ORDER_SHARE,
                "flagType" to "remark",
                "flagValue" to hashMapOf<String, Any>().apply {
                    this["role"] = businessType
                    this["pax_guid"] = passengerGuid
                    this["order_status"] = orderStatus
                    this["share_channel"] = when (shareMode) {
                        1 -> "1"
                        3 -> "4"
                        7 -> "3"
                        else -> ""
                    }
                }.toJson()
            )
            // This event and the agent-call event below use a different code set, 1 to "1", 3 to
            // "3" and 7 to "2". Changing a channel therefore means editing all three mappings.
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_SECURITY_CENTER_ORDER_SHARE_CHANNEL,
                "role" to businessType.toString(),
                "pax_journey_guid" to passengerGuid,
                "order_status" to orderStatus.toString(),
                "share_channel" to when (shareMode) {
                    1 -> "1"
                    3 -> "3"
                    7 -> "2"
                    else -> ""
                }
            )
            // Logged only under the same condition that chose the agent-call view, so plain shares
            // never send this event.
            if (shareConfig.agentCall && agentCall == 1){
                val channel = when (shareMode) {
                    1 -> "1"
                    3 -> "3"
                    7 -> "2"
                    else -> ""
                }
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_JOURNEY_SHARE,
                        "pax_journey_guid" to passengerGuid, "order_status" to orderStatus.toString(),
                        "journey_share_channel" to channel)
            }
        }
    }

}
