/*
 * Handles the "share" call from web pages by building a ShareInfo from the JSON model and offering
 * the requested targets in a share dialog. Numeric codes in the bean's shareType list choose which
 * options the dialog shows. Picking an option writes the matching code into the same shareInfo and
 * passes it to BiFrostShareCoreHandler. The page gets no callback on any path, and any exception
 * is swallowed.
 */
package com.cytavel.bifrost.jsbridge.hybrid

import android.content.Context
import android.view.View
import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.talrelia.ckshare.ShareInfo
import com.cytavel.bifrost.jsbridge.bean.BiFrostShareBean
import com.cytavel.bifrost.jsbridge.share.BiFrostShareCoreHandler
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.ui.app.dialog.HMUIShareDialog
import com.cytavel.ui.model.entity.ShareType
import com.cytavel.ui.widget.HMUIToast

@HybridService(name = "share")
@Deprecated("")
class HybridShareService : BaseHybridService() {

    @HybridMethod
    fun share(jsCallProto: JsCallProto?) {
        try {


            // Without an activity there is nothing to host the dialog, so the method returns
            // silently.
            if (activity == null) {
                return
            }

            // If parsing yields null, shareInfo stays unfilled and shareTypes stays empty, but the
            // dialog is still shown.
            var biFrostShareBean = JsonUtils.fromJson(jsCallProto?.model, BiFrostShareBean::class.java)

            val shareInfo = ShareInfo()
            val shareTypes = arrayListOf<ShareType>()

            biFrostShareBean?.let {
                //分享相关信息配置
                shareInfo.title = biFrostShareBean.title
                shareInfo.content = biFrostShareBean.content
                shareInfo.shareUrl = biFrostShareBean.shareUrl
                shareInfo.imageUrl = biFrostShareBean.imageUrl
                shareInfo.shareImageUrl = biFrostShareBean.shareImageUrl
                shareInfo.shareUrl = biFrostShareBean.shareUrl
                //小程序信息
                shareInfo.miniProgramPath = biFrostShareBean.miniProgramPath
                shareInfo.miniProgramType = biFrostShareBean.miniProgramType
                shareInfo.miniProgramUserName = biFrostShareBean.miniProgramUserName

                // Code 1 maps to WECHAT and code 2 to WECHAT_MOMENT, and any other code is
                // ignored; for example, [1,2,3] offers two options, and repeated codes add
                // repeated options.
                biFrostShareBean.shareType?.forEach {
                    when (it) {
                        1 -> {
                            shareTypes.add(ShareType.WECHAT)
                        }

                        2 -> {
                            shareTypes.add(ShareType.WECHAT_MOMENT)
                        }
                    }
                }

            }

            // The handler is created before the dialog opens; shareType is set on shareInfo only
            // inside the click listener, just before handleShare runs.
            val mShareCloudCoreHandler = BiFrostShareCoreHandler(activity as Context, shareInfo)
            HMUIShareDialog.Builder(activity as Context)
                    .setOnShareItemViewClickListener(object : HMUIShareDialog.OnShareItemViewClickListener {
                        override fun onClick(v: View, type: ShareType) {
                            // The dialog is dismissed first, and then a toast shows the chosen
                            // type's name if the activity still exists.
                            HMUIShareDialog.Companion.dismiss(v)
                            if (activity != null) {
                                HMUIToast.toast(activity as Context, "选择了" + type.shareTypeName)
                            }

                            // Turns the chosen ShareType back into code 1 or 2; any other type
                            // only closes the dialog.
                            when (type) {

                                ShareType.WECHAT -> {
                                    shareInfo.shareType = 1
                                    mShareCloudCoreHandler.handleShare(1)
                                }
                                ShareType.WECHAT_MOMENT -> {
                                    shareInfo.shareType = 2
                                    mShareCloudCoreHandler.handleShare(2)
                                }
                                else -> {}
                            }
                        }

                    })
                    .setOnShareViewCancelClickListener(object : HMUIShareDialog.OnShareViewCancelClickListener {
                        override fun onCancelClick(view: View) {
                            // Cancelling only closes the dialog and sends nothing back to the
                            // page.
                            HMUIShareDialog.Companion.dismiss(view)
                        }
                    })
                    .setShareTypes(shareTypes)
                    .show()
        } catch (e: Exception) {
            // errors are ignored
        }
    }
}
