/*
 * Bridges React Native share requests to the native share UI, exposing two JS-callable methods
 * under the module name from getName. share reads optional keys with defaults, builds a WeChat and
 * a QQ ShareInfo from the same text, image and link, and then shows a route share board on the UI
 * thread with one handler per ShareInfo. shareToWeChat needs every string key, builds a single
 * ShareInfo and shares at once with no board. Both methods return silently when there is no
 * current activity.
 */
package com.cytavel.hlphrn.bridge.share

import android.view.View
import com.talrelia.ckshare.ShareInfo
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.cytavel.bundlelibrary.share.shareView.sharehandler.ShareCoreHandler
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.share.view.AgentCallRouteShareView
import com.cytavel.hitch.business.share.view.RouteShareView
import com.cytavel.rn.middle.common.ext.optBoolean
import com.cytavel.rn.middle.common.ext.optInt
import com.cytavel.rn.middle.common.ext.optString
import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.sendSMS

/**
 * Support ReactNative share
 */
class ShareModule(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {
    override fun getName(): String {
        return "PHShareModule"
    }

    @ReactMethod
    fun share(data: ReadableMap) {
        // With no foreground activity there is nothing to attach views to, so the call ends and
        // nothing is shown.
        val activity = currentActivity ?: return
        val shareTitle = data.optString("title") ?: ""
        val shareContent = data.optString("desc") ?: ""
        val shareImageUrl = data.optString("shareImageUrl") ?: ""
        val wxMiniProgramId = data.optString("miniProgramId") ?: ""
        val wxMiniProgramPath = data.optString("miniProgramPath") ?: ""
        // Every key here is optional: strings default to empty, miniProgramType to 0, agentCall to
        // false and shareViewStyle to 0.
        val wxMiniProgramType = data.optInt("miniProgramType") ?: 0
        val isAgentCall = data.optBoolean("agentCall") ?: false
        val shareLinkUrl = data.optString("domain") ?: ""
        // The default of 1 matters because businessType 1 is the only value that lets the
        // mini-program fields be set below.
        val businessType = data.optInt("businessType") ?: 1
        val viewType = data.optInt("shareViewStyle") ?: 0
        val topTitle = data.optString("topTitle") ?: ""
        val subTitle = data.optString("subTitle") ?: ""
        val mainTitle = data.optString("mainTitle") ?: ""
        val sms = data.optString("smsContent") ?: ""

        val wxShareInfo = ShareInfo().apply {
            shareType = 1100
            title = shareTitle
            desc = shareContent
            imageUrl = shareImageUrl
            shareUrl = shareLinkUrl
            // The mini-program fields are copied only when both id and path are non-empty and
            // businessType is 1. For example, businessType 2 with both fields set gives a plain
            // link share.
            if (wxMiniProgramPath.isNotEmpty() && wxMiniProgramId.isNotEmpty() && businessType == 1) {
                miniProgramUserName = wxMiniProgramId
                miniProgramType = wxMiniProgramType
                miniProgramPath = wxMiniProgramPath
            }
        }
        // Uses the same title, description, image and link as the WeChat info, but a different
        // shareType and never any mini-program fields.
        val qqShareInfo = ShareInfo().apply {
            shareType = 1001
            title = shareTitle
            desc = shareContent
            imageUrl = shareImageUrl
            shareUrl = shareLinkUrl
        }
        // Views must be created and shown on the main thread, so all board setup runs inside this
        // block.
        reactApplicationContext.runOnUiThread {
            val shareBoard =
                if (isAgentCall && viewType == 1) {
                    // Agent-call style: the share board is embedded in the titled view
                    val shareView = AgentCallRouteShareView(activity).apply { show(topTitle, mainTitle, subTitle) }
                    // If the embedded view is missing or is not a RouteShareView, the safe cast
                    // yields null and every following shareBoard call is skipped.
                    shareView.findViewById<View>(R.id.routeShareView) as? RouteShareView
                } else {
                    RouteShareView(activity).apply { show() }
                }
            // share items 1, 7 and 3; 7 is the SMS item
            shareBoard?.setShareType(listOf(1, 7, 3))
            shareBoard?.addShareItemHandler(ShareCoreHandler(activity, wxShareInfo))
            shareBoard?.addShareItemHandler(ShareCoreHandler(activity, qqShareInfo))
            // Any click dismisses the board. Only type 7 also opens the SMS composer, with an
            // empty recipient and smsContent as the body.
            shareBoard?.setOnShareClickListener { type, _ ->
                shareBoard.dismiss()
                if (type == 7) {
                    activity.sendSMS("", sms)
                }
            }
        }
    }

    @ReactMethod
    fun shareToWeChat(data: ReadableMap) {
        // A null from any of these five getString calls ends the call before the activity is even
        // looked up.
        val shareLinkUrl = data.getString("shareUrl") ?: return
        val shareTitle = data.getString("shareText") ?: return
        val shareImageUrl = data.getString("shareIcon") ?: return
        val wxMiniProgramId = data.getString("miniProgramId") ?: return
        val wxMiniProgramPath = data.getString("miniProgramPath") ?: return
        // miniProgramType is the only optional key here and defaults to 0.
        val wxMiniProgramType = data.optInt("miniProgramType") ?: 0
        val activity = currentActivity ?: return
        val wxShareInfo = ShareInfo().apply {
            shareType = 1
            title = shareTitle
            shareUrl = shareLinkUrl
            imageUrl = shareImageUrl
            miniProgramUserName = wxMiniProgramId
            miniProgramPath = wxMiniProgramPath
            miniProgramType = wxMiniProgramType
        }
        // Shares directly through the handler, passing the shareType set above and 6, without
        // showing any board.
        ShareCoreHandler(activity, wxShareInfo).share(wxShareInfo.shareType, 6)
    }
}
