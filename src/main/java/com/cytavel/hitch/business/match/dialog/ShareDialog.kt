/*
 * Shows a bottom-sheet panel that shares a ShareEntity passed in through newInstance's arguments.
 * onCreate reads the entity back and registers the lazily built presenter. onViewCreated creates
 * the ShareCoreHandler, sets the title, wires the buttons and copies the entity into one shared
 * ShareInfo. The WeChat button shares that ShareInfo at once, while the friends button asks the
 * presenter for a base64 image and waits for showShareUrl to share it as an image. Each share path
 * ends in dismiss, and the dismiss listener releases the handler.
 */
package com.cytavel.hitch.business.match.dialog

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.talrelia.ckshare.ShareInfo
import com.cytavel.bundlelibrary.share.shareView.sharehandler.ShareCoreHandler
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.ShareEntity
import com.cytavel.hitch.business.order.details.presenter.HitchSharePresenter
import com.cytavel.hitch.business.order.details.presenter.HitchSharePresenterImpl
import com.cytavel.hitch.environment.HitchComponent
import com.cytavel.hitchplatform.dialog.HitchBaseDialog

/**
 * Bottom-sheet share panel. It is also the presenter's View, so the presenter can hand the QR
 * image back through showShareUrl.
 */
class ShareDialog:HitchBaseDialog(),HitchSharePresenter.View {
    companion object{
        private const val SHARE_INFO_KEY = "key_share_info"
        const val SHARE_TYPE_WECHAT = 1
        const val SHARE_TYPE_IMAGE = 2

        /**
         * Stores the entity as a Serializable under SHARE_INFO_KEY so onCreate can read it back
         * from the fragment arguments.
         */
        fun newInstance(shareEntity: ShareEntity):ShareDialog{
            val args = Bundle()
            val fragment = ShareDialog()
            args.putSerializable(SHARE_INFO_KEY,shareEntity)
            fragment.arguments = args
            return fragment
        }
    }

    private var shareHandler: ShareCoreHandler? = null
    private var shareEntity: ShareEntity?  = null
    /**
     * One ShareInfo is reused by every share; each click path sets shareType on it before handing
     * it to the handler, overwriting the earlier value.
     */
    private val shareInfo = ShareInfo()

    /**
     * Built on first use, in onCreate's setPresenter call, with hostActivity as context and this
     * dialog as the View that receives showShareUrl, errors and messages.
     */
    private val presenter: HitchSharePresenterImpl by lazy {
        HitchSharePresenterImpl(hostActivity, this)
    }

    override fun getTheme() = R.style.HitchBottomSheetDialogTheme

    /**
     * Counts as finishing once the dialog has no host activity.
     */
    override fun isFinishing(): Boolean {
        return hostActivity == null
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun finish() {
    }

    override fun setResult(resultCode: Int) {
    }

    override fun setResult(resultCode: Int, data: Intent?) {
    }

    override fun getContentViewId()= R.layout.hitch_dialog_share_panel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument leaves shareEntity null; later reads go through ?., so the ShareInfo
        // fields then stay null.
        shareEntity =  arguments?.getSerializable(SHARE_INFO_KEY) as ShareEntity?
        setPresenter(presenter)
    }

    override fun onResume() {
        super.onResume()
        setBottomSheetTouchCancelable()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The handler exists only after the view is created; the clicks and showShareUrl reach it
        // through ?., so a null handler skips the share call.
        shareHandler = ShareCoreHandler(view.context)
        setCanceledOnTouchOutside(true)
        bindTitle()
        bindClickListeners()
        fillShareInfo()
    }

    private fun fillShareInfo() {
        shareInfo.title = shareEntity?.title
        shareInfo.desc = shareEntity?.desc
        shareInfo.shareUrl = shareEntity?.shareUrl
        shareInfo.imageUrl = shareEntity?.imageUrl
        // Joins title and desc with a semicolon and appends shareUrl directly: title A, desc B and
        // url u give A;Bu.
        shareInfo.content  = "${shareEntity?.title};${shareEntity?.desc}${shareEntity?.shareUrl}"
        shareInfo.miniProgramUserName = "YOUR_MINI_PROGRAM_USER_NAME"
        shareInfo.miniProgramPath = shareEntity?.miniProgramPath
        // The type is 0 only when the environment tag equals pro; every other tag gives 2.
        shareInfo.miniProgramType = if (HitchComponent.getEnvironmentTag() == "pro") {
            0
        } else {
            2
        }
    }

    private fun bindTitle() {
        // view!! holds here because this runs from onViewCreated, after the view exists.
        view!!.findViewById<TextView>(R.id.tvShareTitle).text =  shareEntity?.pageTitle
    }

    private fun bindClickListeners() {
        view!!.findViewById<LinearLayout>(R.id.llWeChat).setOnClickListener {
            shareInfo.shareType = SHARE_TYPE_WECHAT
            shareHandler?.setShareInfo(shareInfo)
            shareHandler?.share(shareInfo.shareType, 5)
            dismiss()
        }
        view!!.findViewById<LinearLayout>(R.id.llWeChatFriends).setOnClickListener {
            // A missing guid becomes "" and a missing pageType becomes 0. The panel stays open
            // until the presenter calls showShareUrl.
            val guid = shareEntity?.guid ?: ""
            val pageType = shareEntity?.pageType ?: 0
            presenter.loadBase64ImageForFriends(guid, pageType)
        }
        view!!.findViewById<TextView>(R.id.tvShareCancel).setOnClickListener {
            dismiss()
        }
        // Every dismiss closes the share core: buttons, outside touch and showShareUrl.
        setOnDismissListener {
            shareHandler?.release()
        }
    }

    override fun showError(errorMessage: String?) {
        toast(errorMessage)
    }

    override fun showMessage(message: String?) {
        toast(message)
    }

    // The panel has no loading view; it stays as it is while the image loads.
    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * An empty qrCode skips the share, but dismiss still runs, so the panel closes either way. The
     * second share argument is SHARE_TYPE_IMAGE, the value 2.
     */
    override fun showShareUrl(qrCode: String){
        if (!TextUtils.isEmpty(qrCode)) {
            shareInfo.shareType = SHARE_TYPE_IMAGE
            shareInfo.imageBase64 = qrCode
            shareHandler?.setShareInfo(shareInfo)
            shareHandler?.share(shareInfo.shareType, SHARE_TYPE_IMAGE)
        }
        dismiss()
    }

}
