/*
 * Shows a bottom-sheet message dialog built from a serialized page message. The dialog binds its
 * views and reads the message back from its arguments, then fills the title, subtitle, background
 * image and buttons. Each button action reports the message id, business code, a flag and a button
 * index through the confirm callback, then dismisses. A dismiss that no button caused reports
 * through the close callback instead.
 */
package com.cytavel.vehicle.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.bundlelibrary.phWeb.PhWebStarter
import com.cytavel.hellobikeatlas.R
import com.cytavel.vehicle.getMainTitle
import com.cytavel.vehicle.getSubTitle
import com.cytavel.vehicle.http.model.PageMessageData
import com.yanzhenjie.permission.AndPermission

class SimpleBottomDialog : BlockStyleNotDialog() {

    private var pageMessageData: PageMessageData? = null

    private lateinit var backGroundPic: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvSubTitle: TextView
    private lateinit var tvCancel: TextView
    private lateinit var tvConfirm: TextView
    private lateinit var middleView: View
    /**
     * Stays true unless a button handler runs before dismissing, so the dismiss listener can tell
     * a plain close (outside touch, back) from a button action.
     */
    private var mIsCloseAction = true

    companion object {

        private const val PAGE_MESSAGE = "page_message"
        private const val BIZ_TYPE = "biz_type"

        /**
         * Only the page message is read back in this class, in onViewCreated; it must be
         * Serializable to travel in the Bundle.
         */
        fun newInstance(pageMessageData: PageMessageData, bizType: String): SimpleBottomDialog {
            val dialog = SimpleBottomDialog()
            val bundle = Bundle()
            bundle.putSerializable(PAGE_MESSAGE, pageMessageData)
            bundle.putString(BIZ_TYPE, bizType)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_simple_bottom
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        backGroundPic = view.findViewById(R.id.backGroundPic)
        tvTitle = view.findViewById(R.id.tvTitle)
        tvSubTitle = view.findViewById(R.id.tvSubTitle)
        tvCancel = view.findViewById(R.id.tvCancel)
        tvConfirm = view.findViewById(R.id.tvConfirm)
        middleView = view.findViewById(R.id.middleView)
        // Touching outside dismisses with mIsCloseAction still true, so it counts as a close.
        setCanceledOnTouchOutside(true)

        // A missing or differently typed argument gives null, and then initData sets no text,
        // handlers or dismiss listener.
        pageMessageData = arguments?.getSerializable(PAGE_MESSAGE) as? PageMessageData
        initData()

    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    private fun initData() {
        val pageData = pageMessageData
        if (pageData != null) {
            // The bitmap comes from the base class; when it is null the layout's own image stays.
            val imagePhoto = imagePhoto
            if (imagePhoto != null) {
                backGroundPic.setImageBitmap(imagePhoto)
            }
            val contentData = pageData.contentData
            tvTitle.text = getMainTitle(activity, contentData)
            // The title is first taken from getMainTitle, then replaced by a fixed error text
            // whenever the raw mainTitle is empty.
            if (TextUtils.isEmpty(contentData.mainTitle)) {
                tvTitle.text = "系统出错，稍后再试"
            }
            tvSubTitle.text = getSubTitle(activity, contentData)
            if (TextUtils.isEmpty(contentData.content)) {
                // INVISIBLE rather than GONE keeps the subtitle's space, so the layout does not
                // shift when content is empty.
                tvSubTitle.visibility = View.INVISIBLE
            } else {
                tvSubTitle.visibility = View.VISIBLE
            }
            // One menu or more get click handlers; only the first two are used. With none, the
            // buttons keep their layout defaults and nothing is clickable.
            if (!contentData.buttonMenus.isEmpty()) {
                if (contentData.buttonMenus.size == 1) {
                    //只有确定按钮
                    tvCancel.visibility = View.GONE
                    middleView.visibility = View.GONE
                    tvConfirm.visibility = View.VISIBLE
                    val menu = contentData.buttonMenus[0]
                    tvConfirm.text = menu.showData
                    // The confirm action is attached to the background image, not to tvConfirm, so
                    // tapping the image triggers it.
                    backGroundPic.setOnClickListener {
                        mIsCloseAction = false
                        //先判断跳转的地方也没有申请权限，如果申请权限 那么就优先申请权限。如果没权限，才跳转页面
                        if (pageData.permission > 0){
                            //去申请权限，
                            AndPermission.with(context).runtime().setting().start()
                            // With a permission request the flag is always true; button index 0
                            // marks the single button.
                            confirmCallback?.invoke(pageData.msgId, pageData.msgBizCode,true,0)
                        }else{
                            PhWebStarter.create(context, menu.url).start()
                            //如果url不为空，别的没考虑了
                            confirmCallback?.invoke(pageData.msgId, pageData.msgBizCode,!TextUtils.isEmpty(menu.url),0)
                        }
                        // mIsCloseAction was set to false first, so this dismiss skips the close
                        // callback.
                        dismiss()
                    }
                }
                // With three or more menus, the entries after index 1 are ignored.
                if (contentData.buttonMenus.size >= 2) {
                    //取消和确定按钮
                    val menu = contentData.buttonMenus[0]
                    val menu1 = contentData.buttonMenus[1]
                    tvCancel.text  = menu.showData
                    tvConfirm.text = menu1.showData

                    //有确定按钮按钮 先判断权限，如果需要去申请权，有权限则去页面
                    backGroundPic.setOnClickListener {
                        mIsCloseAction = false
                        //优先验证是否有权限申请
                        if (pageData.permission > 0){
                            //去申请权限，
                            AndPermission.with(context).runtime().setting().start()
                            // Index 1 marks the second menu, which drives the confirm action here.
                            confirmCallback?.invoke(pageData.msgId, pageData.msgBizCode,true,1)
                        }else{
                            PhWebStarter.create(context, menu1.url).start()
                            //如果url不为空，别的没考虑了
                            confirmCallback?.invoke(pageData.msgId, pageData.msgBizCode,!TextUtils.isEmpty(menu1.url),1)
                        }
                        dismiss()
                    }
                    // The first menu opens its url with no permission check; the flag is true only
                    // when that url is non-empty, e.g. an empty url reports false with index 0.
                    tvCancel.setOnClickListener {
                        mIsCloseAction = false
                        PhWebStarter.create(context, menu.url).start()
                        confirmCallback?.invoke(pageData.msgId, pageData.msgBizCode,!TextUtils.isEmpty(menu.url),0)
                        dismiss()
                    }
                }

            }
            // Registered only when page data exists; it fires once per dismiss and calls
            // closeCallBack only if no button handler ran.
            setOnDismissListener {
                if(mIsCloseAction) {
                    pageMessageData?.also { msg ->
                        closeCallBack?.invoke(msg.msgId, msg.msgBizCode)
                    }
                }
            }
        }
    }


}
