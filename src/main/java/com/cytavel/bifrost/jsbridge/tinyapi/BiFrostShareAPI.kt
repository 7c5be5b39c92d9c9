/*
 * Opens a share flow for a tiny app. The params are parsed into a BiFrostShareBean and copied
 * field by field into a ShareInfo, and their shareType codes become ShareType values. On the UI
 * thread a BiFrostShareCoreHandler is built for that ShareInfo. With exactly one type it shares at
 * once; otherwise an HMUIShareDialog lets the user pick. The callback is never invoked, and
 * exceptions caught here are only logged under SHARE_API_KEY.
 */
package com.cytavel.bifrost.jsbridge.tinyapi

import android.app.Activity
import android.util.Log
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.talrelia.ckshare.ShareInfo
import com.cytavel.bifrost.jsbridge.bean.BiFrostShareBean
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.jsbridge.share.BiFrostShareCoreHandler
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.ui.app.dialog.HMUIShareDialog
import com.cytavel.ui.model.entity.ShareType
import com.cytavel.ui.widget.HMUIToast

class BiFrostShareAPI : BaseBiFrostPlugin() {
    companion object {
        const val SHARE_API_KEY = "shareTinyAppMsg"
    }

    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: ((JSONObject) -> Unit),
        delegate: IBifrostTinyAppDelegate
    ) {
        try {
            val param = JSONObject.toJSONString(params)
            val shareBean = JsonUtils.fromJson(param, BiFrostShareBean::class.java)
            val shareInfo = ShareInfo()
            var shareTypeList = mutableListOf<ShareType>()
            // A null bean leaves shareInfo unfilled and the type list empty, and that still leads
            // to the dialog below.
            shareBean?.let { bean ->
                shareInfo.apply {
                    this.title = bean.title
                    this.content = bean.content
                    this.shareUrl = bean.shareUrl
                    this.imageUrl = bean.imageUrl
                    this.shareImageUrl = bean.shareImageUrl
                    this.shareUrl = bean.shareUrl
                    this.desc = bean.desc
                    this.miniProgramPath = bean.miniProgramPath
                    this.miniProgramType = bean.miniProgramType
                    this.miniProgramUserName = bean.miniProgramUserName
                }
                // Code 1 maps to WECHAT and 2 to WECHAT_MOMENT, and any other code is dropped. A
                // repeated code adds the same type twice, for example [1, 1] gives a two-entry
                // list.
                bean.shareType?.forEach {
                    when (it) {
                        1 -> {
                            shareTypeList.add(ShareType.WECHAT)
                        }
                        2 -> {
                            shareTypeList.add(ShareType.WECHAT_MOMENT)
                        }
                        else -> {

                        }
                    }
                }
            }

            // runOnUiThread runs the block at once when already on the UI thread and otherwise
            // posts it. A throw inside a posted block is not caught by the surrounding try.
            context.runOnUiThread {
                val share2wx = BiFrostShareCoreHandler(context, shareInfo)

                // Zero types, or two or more, go to the dialog; an empty list gives the dialog no
                // items.
                if (shareTypeList.size != 1) {
                    HMUIShareDialog.Builder(context)
                        .setOnShareItemViewClickListener(object : HMUIShareDialog.OnShareItemViewClickListener {
                            override fun onClick(
                                view: View,
                                type: ShareType
                            ) {
                                HMUIShareDialog.Companion.handleItemViewClick(view)
                                HMUIToast.toast(context, "选择了${type.shareTypeName}")
                                // The chosen type becomes the numeric code handleShare expects,
                                // the inverse of the mapping above: WECHAT_MOMENT gives 2 and
                                // every other type gives 1.
                                val shareType = when (type) {
                                    ShareType.WECHAT_MOMENT -> {
                                        2
                                    }
                                    else -> 1
                                }

                                // Only the two known types share. shareInfo.shareType is set
                                // before handleShare because the handler was built with this same
                                // shareInfo object.
                                when (type) {
                                    ShareType.WECHAT_MOMENT,
                                    ShareType.WECHAT -> {
                                        shareInfo.shareType = shareType
                                        share2wx.handleShare(shareType)
                                    }
                                    else -> {

                                    }
                                }
                            }

                        })
                        .setOnShareViewCancelClickListener(object : HMUIShareDialog.OnShareViewCancelClickListener {
                            override fun onClick() {

                            }
                        })
                        .setShareTypeList(shareTypeList)
                        .show()


                } else {
                    // The list has exactly one entry here, so index 0 exists.
                    when (shareTypeList[0]) {
                        ShareType.WECHAT -> {
                            shareInfo.shareType = 1
                            share2wx.handleShare(1)
                        }
                        ShareType.WECHAT_MOMENT -> {
                            shareInfo.shareType = 2
                            share2wx.handleShare(2)
                        }
                        else -> {

                        }
                    }
                }
            }

        } catch (e: Exception) {
            Log.e(SHARE_API_KEY, e.message ?: "")
        }
    }

    override fun onFinalized() {}

    override fun onInitialized() {}
}
