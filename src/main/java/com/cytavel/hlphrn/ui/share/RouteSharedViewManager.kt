/*
 * Exposes a route share panel to React Native as "PHShareContentView". The inner RouteShareView is
 * created with its cancel button hidden and no vertical padding, and the shareContent prop
 * configures it. From the prop's fields it builds two ShareInfo payloads with their handlers, sets
 * the channel list and installs a click listener. Each click is reported to JavaScript as an
 * onClickShareItemCallback event carrying the share type, and the SMS channel also opens the SMS
 * composer with the given text.
 */
package com.cytavel.hlphrn.ui.share

import android.view.View
import com.talrelia.ckshare.ShareInfo
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.cytavel.ads.ext.gone
import com.cytavel.bundlelibrary.share.shareView.sharehandler.ShareCoreHandler
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.share.view.RouteShareView
import com.cytavel.rn.middle.common.ext.optInt
import com.cytavel.rn.middle.common.ext.optString
import com.cytavel.rn.middle.ui.AutoRefreshUIView
import com.cytavel.rn.middle.ui.HLBaseSimpleViewManager
import org.jetbrains.anko.sendSMS

class RouteSharedViewManager(private val reactContext: ReactApplicationContext) :
    HLBaseSimpleViewManager<RouteShareView>() {

    companion object {
        /**
         * This is both the native event name and the JavaScript prop name it is registered under
         * in getExportedCustomDirectEventTypeConstants.
         */
        const val EVENT_NAME_ITEM_CLICK = "onClickShareItemCallback"
    }

    private fun emitViewEvent(id: Int, eventName: String, params: WritableMap) {
        // Delivers the event to JavaScript as a direct event addressed by the React view id.
        reactContext.getJSModule(RCTEventEmitter::class.java).receiveEvent(id, eventName, params)
    }

    override fun createInnerView(reactContext: ThemedReactContext): RouteShareView {
        return RouteShareView(reactContext).apply {
            findViewById<View>(R.id.view_dialog_cancel)?.gone()
            findViewById<View>(R.id.share_item_container)?.apply {
                setPadding(paddingLeft, 0, paddingRight, 0)
            }
        }
    }

    override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any> = mapOf(
        EVENT_NAME_ITEM_CLICK to MapBuilder.of(
            "registrationName",
            EVENT_NAME_ITEM_CLICK
        )
    )

    override fun getName(): String = "PHShareContentView"

    @ReactProp(name = "shareContent")
    fun setShareContent(routeShareView: AutoRefreshUIView, data: ReadableMap) {
        // The prop arrives on the AutoRefreshUIView, and the share view is taken as its first
        // child. If that child is not a RouteShareView, the prop is ignored.
        val shareOptions = (routeShareView.getChildAt(0) as? RouteShareView) ?: return
        val title = data.optString("title") ?: ""
        val desc = data.optString("desc") ?: ""
        val shareImageUrl = data.optString("shareImageUrl") ?: ""
        val miniProgramId = data.optString("miniProgramId") ?: ""
        val miniProgramPath = data.optString("miniProgramPath") ?: ""
        val miniProgramType = data.optInt("miniProgramType") ?: 0
        val domain = data.optString("domain") ?: ""
        // Missing fields fall back to empty strings, miniProgramType 0 and businessType 1, so a
        // missing businessType still allows the mini-program branch.
        val businessType = data.optInt("businessType") ?: 1
        val smsContent = data.optString("smsContent") ?: ""
        val shareToWx = ShareInfo().apply {
            shareType = 1100
            this.title = title
            this.desc = desc
            this.imageUrl = shareImageUrl
            this.shareUrl = domain
            // Mini-program data is attached only when the path and id are non-empty and
            // businessType is 1. For example, businessType 2 or an empty path leaves this payload
            // a plain link share like the second one.
            if (miniProgramPath.isNotEmpty() && miniProgramId.isNotEmpty() && businessType == 1) {
                miniProgramUserName = miniProgramId
                this.miniProgramType = miniProgramType
                this.miniProgramPath = miniProgramPath
            }
        }
        val shareToMoments = ShareInfo().apply {
            shareType = 1001
            this.title = title
            this.desc = desc
            this.imageUrl = shareImageUrl
            this.shareUrl = domain
        }
        shareOptions.setShareType(
            listOf(
                1,
                7,
                3
            )
        )
        shareOptions.addShareItemHandler(ShareCoreHandler(shareOptions.context, shareToWx))
        shareOptions.addShareItemHandler(ShareCoreHandler(shareOptions.context, shareToMoments))
        // The listener captures smsContent from this prop update, and the event is emitted before
        // the SMS intent is sent.
        shareOptions.setOnShareClickListener { shareType, _ ->
            val eventParams = Arguments.createMap().apply {
                putInt("shareType", shareType)
            }
            emitViewEvent(routeShareView.id, EVENT_NAME_ITEM_CLICK, eventParams)

            // 7 为短信分享
            if (shareType == 7) {
                // Opens the SMS composer with no recipient and smsContent as the body.
                shareOptions.context.sendSMS("", smsContent)
            }
        }
    }
}
