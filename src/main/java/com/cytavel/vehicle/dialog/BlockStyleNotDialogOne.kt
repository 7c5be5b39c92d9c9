/*
 * Shows a bottom-sheet dialog that the user cannot dismiss by tapping outside or pressing back,
 * for one page message read from fragment arguments set by newInstance. onViewCreated binds the
 * views, restores the message and calls initData, which picks between an error layout and a normal
 * layout. The error layout appears when the template style is not "101" or the content lacks a
 * main title or a first button label. The normal layout maps up to two button menus onto tvCancel
 * and tvConfirm; each opens a web page or the system permission settings, reports through
 * confirmCallback with the tapped button's index, and dismisses.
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
import com.cytavel.vehicle.BIZ_TYPE_HITCH
import com.cytavel.vehicle.getMainTitle
import com.cytavel.vehicle.getSubTitle
import com.cytavel.vehicle.http.model.ContentData
import com.cytavel.vehicle.http.model.PageMessageData
import com.yanzhenjie.permission.AndPermission

class BlockStyleNotDialogOne : BlockStyleNotDialog() {
    private lateinit var tvConfirm: TextView
    private lateinit var llContainerError: LinearLayout
    private lateinit var llContainerRight: LinearLayout
    private lateinit var ivError: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvSubTitle: TextView

    private lateinit var tvCancel: TextView
    private lateinit var ivClose: ImageView

    /**
     * Null when the arguments lack a serializable PageMessageData under PAGE_MESSAGE; initData
     * then does nothing.
     */
    private var pageMessageData: PageMessageData? = null


    /**
     * The checks short-circuit in order, so buttonMenus[0] is read only once the list is known
     * non-empty; an empty menu list returns true without indexing.
     */
    private fun contentError(contentData: ContentData): Boolean {
        return TextUtils.isEmpty(contentData.mainTitle)
                || contentData.buttonMenus.isEmpty()
                || TextUtils.isEmpty(contentData.buttonMenus[0].showData)
    }

    private fun initData() {
        // With no message this returns before any listener or the confirm background is set,
        // leaving the layout as inflated.
        val pageMessageData = this.pageMessageData ?: return
        val contentData = pageMessageData.contentData
        val styleError = styleError(pageMessageData)
        //数据异常处理
        if (styleError || contentError(contentData)) {
            // In the error layout only tvConfirm gets a listener; it always reports false with
            // index 0, and ivClose gets no listener here.
            llContainerRight.visibility = View.GONE
            llContainerError.visibility = View.VISIBLE
            Glide.with(context).load("https://resource.cdn.example/bg_error.png").into(ivError)
            tvConfirm.text = "我知道了"
            tvConfirm.setOnClickListener {
                confirmCallback?.invoke(pageMessageData.msgId, pageMessageData.msgBizCode, false, 0)
                dismiss()
            }

        } else {
            llContainerError.visibility = View.GONE
            llContainerRight.visibility = View.VISIBLE
            tvTitle.text = getMainTitle(activity, contentData)
            tvSubTitle.text = getSubTitle(activity, contentData)

            // Subtitle visibility follows contentData.content, not the text getSubTitle returned.
            if (TextUtils.isEmpty(contentData.content)) {
                tvSubTitle.visibility = View.GONE
            } else {
                tvSubTitle.visibility = View.VISIBLE
            }
            // Listeners are wired for one menu or more; only the first two are used.
            if (contentData.buttonMenus.isNotEmpty()) {
                // With a single menu that menu drives tvConfirm and reports index 0, while
                // tvCancel is hidden.
                if (contentData.buttonMenus.size == 1) {
                    tvCancel.visibility = View.GONE
                    tvConfirm.visibility = View.VISIBLE
                    val menu = contentData.buttonMenus[0]
                    tvConfirm.text = menu.showData
                    tvConfirm.setOnClickListener {
                        //发送系统权限设置消息
                        if (pageMessageData.permission > 0) {
                            AndPermission.with(context).runtime().setting().start()
                            confirmCallback?.invoke(
                                pageMessageData.msgId,
                                pageMessageData.msgBizCode,
                                true,
                                0
                            )
                        } else {

                            PhWebStarter.with(context, menu.url).start()

                            confirmCallback?.invoke(
                                pageMessageData.msgId,
                                pageMessageData.msgBizCode,
                                !TextUtils.isEmpty(menu.url),
                                0
                            )
                        }
                        dismiss()

                    }
                }
                // With two or more menus the first goes on tvCancel with index 0 and the second on
                // tvConfirm with index 1; menus past the second are never shown. Only tvConfirm
                // checks permission.
                if (contentData.buttonMenus.size >= 2) {
                    val menu = contentData.buttonMenus[0]
                    val menu1 = contentData.buttonMenus[1]
                    tvCancel.visibility = View.VISIBLE
                    tvConfirm.visibility = View.VISIBLE
                    tvCancel.text = menu.showData
                    tvConfirm.text = menu1.showData
                    tvCancel.setOnClickListener {
                        PhWebStarter.with(context, menu.url).start()

                        confirmCallback?.invoke(
                            pageMessageData.msgId,
                            pageMessageData.msgBizCode,
                            !TextUtils.isEmpty(menu.url),
                            0
                        )
                        dismiss()
                    }
                    tvConfirm.setOnClickListener {
                        //发送系统权限设置消息
                        if (pageMessageData.permission > 0) {
                            AndPermission.with(context).runtime().setting().start()
                            confirmCallback?.invoke(
                                pageMessageData.msgId,
                                pageMessageData.msgBizCode,
                                true,
                                1
                            )
                        } else {

                            PhWebStarter.with(context, menu1.url).start()

                            confirmCallback?.invoke(
                                pageMessageData.msgId,
                                pageMessageData.msgBizCode,
                                !TextUtils.isEmpty(menu1.url),
                                1
                            )
                        }
                        dismiss()

                    }

                }

            }
            // Closing reports through closeCallBack with just the id and business code, not
            // through confirmCallback.
            ivClose.setOnClickListener {
                closeCallBack?.invoke(
                    pageMessageData.msgId,
                    pageMessageData.msgBizCode
                )
                dismiss()
            }
        }

        // A missing biz type falls back to BIZ_TYPE_HITCH, so only a different stored value
        // selects the second drawable; this runs after either layout branch.
        val bizType = arguments?.getString(BIZ_TYPE) ?: BIZ_TYPE_HITCH
        tvConfirm.setBackgroundResource(
            if (bizType == BIZ_TYPE_HITCH) R.drawable.bg_shape_corner_8_1fa4fe_02d4fc
            else R.drawable.bg_shape_corner_8_03b1bc_09d78e
        )
    }


    /**
     * A null or any template style other than "101" counts as an error and routes initData to the
     * error layout.
     */
    private fun styleError(pageMessageData: PageMessageData): Boolean {
        return "101" != pageMessageData.templateStyle
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_style_bottom_one
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every view must be bound before initData runs, because reading an unbound lateinit field
        // throws.
        llContainerRight = view.findViewById(R.id.llContainerRight)
        llContainerError = view.findViewById(R.id.llContainerError)
        ivError = view.findViewById(R.id.ivError)
        tvConfirm = view.findViewById(R.id.tvConfirm)

        tvTitle = view.findViewById(R.id.tvTitle)
        tvSubTitle = view.findViewById(R.id.tvSubTitle)
        tvCancel = view.findViewById(R.id.tvCancel)
        ivClose = view.findViewById(R.id.ivClose)
        setCanceledOnTouchOutside(false)
        // Together with the line above, outside taps and back presses do not dismiss the dialog,
        // so it closes only through the click listeners that call dismiss.
        isCancelable = false
        pageMessageData = arguments?.getSerializable(PAGE_MESSAGE) as? PageMessageData
        initData()
    }
    companion object {
        private const val PAGE_MESSAGE = "page_message"
        private const val BIZ_TYPE = "biz_type"

        /**
         * Keeping the message and biz type in arguments lets the fragment be recreated with the
         * same data, which onViewCreated reads back.
         */
        fun newInstance(pageMessageData: PageMessageData,bizType: String): BlockStyleNotDialogOne {
            val args = Bundle()
            args.putSerializable(PAGE_MESSAGE, pageMessageData)
            args.putString(BIZ_TYPE, bizType)

            val fragment = BlockStyleNotDialogOne()
            fragment.arguments = args
            return fragment
        }
    }
    override fun useBottomSheet(): Boolean {
        return true
    }


}
