/*
 * Shows a non-cancelable message dialog built from a PageMessageData that newInstance stores in
 * the fragment arguments. onViewCreated binds the views, turns off cancelling, reads the arguments
 * and then calls initData. initData shows either a fallback error layout or the normal layout with
 * one or two buttons. Each tap reports through the inherited confirmCallback or closeCallBack with
 * the message id and business code, then dismisses the dialog. The confirm button background is
 * chosen from the bizType argument.
 */
package com.cytavel.vehicle.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cytavel.bundlelibrary.phWeb.PhWebStarter
import com.cytavel.hellobikeatlas.R
import com.cytavel.vehicle.getMainTitle
import com.cytavel.vehicle.getSubTitle
import com.cytavel.vehicle.http.model.ContentData
import com.cytavel.vehicle.http.model.PageMessageData
import com.yanzhenjie.permission.AndPermission

class BlockStyleNotDialogTwo : BlockStyleNotDialog() {

    private lateinit var llContainerRight: LinearLayout
    private lateinit var llContainerError: LinearLayout
    private lateinit var ivError: ImageView

    private lateinit var tvConfirm: TextView
    private lateinit var tvTitle: TextView
    private lateinit var tvSubTitle: TextView
    private lateinit var tvCancel: TextView
    private lateinit var ivClose: ImageView

    /**
     * Null when the arguments lack a PageMessageData; initData then leaves every view at its
     * layout defaults.
     */
    private var pageMessageData: PageMessageData? = null

    override fun getContentViewId(): Int {
        return R.layout.dialog_style_bottom_two
    }

    override fun onResume() {
        super.onResume()
        setDialogWidth(0.91f)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        llContainerRight = view.findViewById(R.id.llContainerRight)
        llContainerError = view.findViewById(R.id.llContainerError)
        ivError = view.findViewById(R.id.ivError)
        tvConfirm = view.findViewById(R.id.tvConfirm)
        tvTitle = view.findViewById(R.id.tvTitle)
        tvSubTitle = view.findViewById(R.id.tvSubTitle)
        tvCancel = view.findViewById(R.id.tvCancel)
        ivClose = view.findViewById(R.id.ivClose)
        // With both flags off, the back key and outside taps do nothing, so the dialog closes only
        // through the listeners set in initData.
        isCanceledOnTouchOutside = false
        isCancelable = false
        // The safe cast turns a missing or wrongly typed argument into null instead of throwing.
        pageMessageData = arguments?.getSerializable(PAGE_MESSAGE) as? PageMessageData
        initData()
    }

    companion object {
        private const val PAGE_MESSAGE = "page_message"
        private const val BIZ_TYPE = "biz_type"

        /**
         * Both values travel in the arguments Bundle, so they are still there when the system
         * recreates the fragment.
         */
        fun newInstance(pageMessageData: PageMessageData, bizType: String): BlockStyleNotDialogTwo {
            val fragment = BlockStyleNotDialogTwo()
            val bundle = Bundle()
            bundle.putSerializable(PAGE_MESSAGE, pageMessageData)
            bundle.putString(BIZ_TYPE, bizType)
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun initData() {
        pageMessageData?.let { pageMessageData ->
            val contentData = pageMessageData.contentData
            // styleError is checked first; a wrong template style alone is enough to show the
            // error layout, whatever the content holds.
            if (styleError(pageMessageData) || contentError(contentData)) {
                llContainerRight.visibility = View.GONE
                llContainerError.visibility = View.VISIBLE
                Glide.with(context).load("https://resource.example/bg_error.png").into(ivError)
                tvConfirm.text = "我知道了"
                tvConfirm.setOnClickListener {
                    // The error path always reports false and index 0, since no button URL is
                    // opened.
                    confirmCallback?.invoke(pageMessageData.msgId, pageMessageData.msgBizCode, false, 0)
                    dismiss()
                }
            } else {
                llContainerError.visibility = View.GONE
                llContainerRight.visibility = View.VISIBLE
                tvTitle.text = getMainTitle(activity, contentData)
                tvSubTitle.text = getSubTitle(activity, contentData)
                // Visibility follows the raw content field, even though the shown text comes from
                // getSubTitle.
                if (TextUtils.isEmpty(contentData.content)) {
                    tvSubTitle.visibility = View.GONE
                } else {
                    tvSubTitle.visibility = View.VISIBLE
                }
                if (contentData.buttonMenus.isNotEmpty()) {
                    // Only sizes 1 and 2 are handled; with three or more menus, neither button
                    // gets text or a listener here.
                    when (contentData.buttonMenus.size) {
                        2 -> {
                            val menu0 = contentData.buttonMenus[0]
                            val menu1 = contentData.buttonMenus[1]
                            tvCancel.visibility = View.VISIBLE
                            tvConfirm.visibility = View.VISIBLE
                            tvCancel.text = menu0.showData
                            tvConfirm.text = menu1.showData
                            tvCancel.setOnClickListener {
                                PhWebStarter.from(context, menu0.url).start()
                                // The flag is true only when a URL was present; the last argument
                                // is the tapped button's index, 0 for the left button.
                                confirmCallback?.invoke(pageMessageData.msgId, pageMessageData.msgBizCode, !TextUtils.isEmpty(menu0.url), 0)
                                dismiss()
                            }

                            tvConfirm.setOnClickListener {
                                // A positive permission value sends the user to the app's system
                                // settings instead of the menu URL, and the callback then reports
                                // true regardless of the URL.
                                if (pageMessageData.permission > 0) {
                                    AndPermission.with(context).runtime().setting().start()
                                    confirmCallback?.invoke(pageMessageData.msgId, pageMessageData.msgBizCode, true, 1)
                                } else {
                                    PhWebStarter.from(context, menu1.url).start()
                                    confirmCallback?.invoke(pageMessageData.msgId, pageMessageData.msgBizCode, !TextUtils.isEmpty(menu1.url), 1)
                                }
                                dismiss()
                            }
                        }

                        1 -> {
                            val menu = contentData.buttonMenus[0]
                            tvCancel.visibility = View.GONE
                            tvConfirm.visibility = View.VISIBLE
                            tvConfirm.text = menu.showData
                            tvConfirm.setOnClickListener {
                                if (pageMessageData.permission > 0) {
                                    AndPermission.with(context).runtime().setting().start()
                                    // The single button reports index 0, unlike the right button
                                    // of the two-button case, which reports 1.
                                    confirmCallback?.invoke(pageMessageData.msgId, pageMessageData.msgBizCode, true, 0)
                                } else {
                                    PhWebStarter.from(context, menu.url).start()
                                    confirmCallback?.invoke(pageMessageData.msgId, pageMessageData.msgBizCode, !TextUtils.isEmpty(menu.url), 0)
                                }
                                dismiss()
                            }
                        }
                    }
                }
                // The close listener is set only in the normal layout; the error layout exits
                // through the confirm button.
                ivClose.setOnClickListener {
                    closeCallBack?.invoke(pageMessageData.msgId, pageMessageData.msgBizCode)
                    dismiss()
                }
            }
            // A missing argument counts as "hitch"; any other value selects the second background,
            // for both layouts.
            val bizType = arguments?.getString(BIZ_TYPE) ?: "hitch"
            tvConfirm.setBackgroundResource(
                if (bizType == "hitch") {
                    R.drawable.bg_shape_corner_8_1fa4fe_02d4fc
                } else {
                    R.drawable.bg_shape_corner_8_03b1bc_09d78e
                }
            )
        }
    }

    private fun styleError(dataX: PageMessageData): Boolean {
        // True for any templateStyle other than "103", including null.
        return "103" != dataX.templateStyle
    }

    private fun contentError(contentData: ContentData): Boolean {
        // Short-circuit order matters: buttonMenus[0] is read only after isEmpty has ruled out an
        // empty list. For example, a title with an empty button list returns true before indexing.
        return TextUtils.isEmpty(contentData.mainTitle) || contentData.buttonMenus.isEmpty() || TextUtils.isEmpty(
            contentData.buttonMenus[0].showData
        )
    }
}
