/*
 * Shows a centered message dialog built from a serialized PageMessageData passed in the fragment
 * arguments. newInstance packs the arguments, and onViewCreated binds the views, reads the data
 * back and hands off to initData, which fills the texts and wires the clicks. Tapping the
 * background image clears mIsCloseAction and reports through confirmCallback. The close icon, and
 * any other dismissal while the flag is still true, reports through closeCallBack instead.
 */
package com.cytavel.vehicle.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.cytavel.bundlelibrary.phWeb.PhWebStarter
import com.cytavel.hellobikeatlas.R
import com.cytavel.vehicle.getMainTitle
import com.cytavel.vehicle.getSubTitle
import com.cytavel.vehicle.http.model.PageMessageData
import com.cytavel.vehicle.ui.utils.getDp
import com.yanzhenjie.permission.AndPermission

class SimpleMiddleDialog : BlockStyleNotDialog() {

    private lateinit var backGroundPic: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvSubTitle: TextView
    private lateinit var closeIcon: ImageView

    override fun getContentViewId(): Int = R.layout.dialog_simple_middle

    private var pageMessageData: PageMessageData? = null
    /**
     * Starts true so that a dismissal not caused by the image click counts as a close; the image
     * click sets it false so its own dismiss skips closeCallBack.
     */
    private var mIsCloseAction = true

    companion object {

        private const val BIZ_TYPE: String = "biz_type"

        private const val PAGE_MESSAGE = "page_message"

        /**
         * The data goes through the arguments Bundle rather than a field, so it is still there
         * when the system recreates the fragment.
         */
        fun newInstance(pageMessageData: PageMessageData, bizType: String): SimpleMiddleDialog {
            val fragment = SimpleMiddleDialog()
            val args = Bundle().apply {
                putSerializable(PAGE_MESSAGE, pageMessageData)
                putString(BIZ_TYPE, bizType)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the 0.8 width factor is applied again after the dialog returns
        // to the foreground.
        setDialogWidth(0.8f)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        backGroundPic = view.findViewById(R.id.backGroundPic)
        tvTitle = view.findViewById(R.id.tvTitle)
        tvSubTitle = view.findViewById(R.id.tvSubTitle)
        closeIcon = view.findViewById(R.id.closeIcon)

        setCanceledOnTouchOutside(true)
        // The safe cast yields null for missing or mismatched arguments; initData then returns at
        // once, leaving the layout defaults and no click listeners.
        pageMessageData = arguments?.getSerializable(
            PAGE_MESSAGE
        ) as? PageMessageData

        initData()
    }

    private fun initData() {
        val pageMessage = pageMessageData ?: return
        val contentData = pageMessage.contentData

        val bitmap = imagePhoto
        if (bitmap != null) {
            backGroundPic.setImageBitmap(bitmap)
        }

        // For this biz code only, both texts drop their start margin, are constrained to the
        // image's end, and use sizes 18 and 20 with a 6dp gap.
        if (pageMessage.msgBizCode == "h011") {
            // The cast assumes the text views sit directly in a ConstraintLayout and throws
            // otherwise.
            val layoutParams = (tvTitle.layoutParams as ConstraintLayout.LayoutParams).also {
                it.marginStart = 0.getDp()
                it.endToEnd = R.id.backGroundPic
            }
            tvTitle.layoutParams = layoutParams
            tvTitle.textSize = 18f
            (tvSubTitle.layoutParams as ConstraintLayout.LayoutParams).also {
                it.marginStart = 0.getDp()
                it.endToEnd = R.id.backGroundPic
                it.topMargin = 6.getDp()
            }.let { tvSubTitle.layoutParams = it }
            tvSubTitle.textSize = 20f
        }

        tvTitle.text = getMainTitle(activity, contentData)
        tvSubTitle.text = getSubTitle(activity, contentData)
        if (TextUtils.isEmpty(contentData.content)) {
            // INVISIBLE rather than GONE keeps the subtitle's space, so the title does not shift
            // when content is empty.
            tvSubTitle.visibility = View.INVISIBLE
        } else {
            tvSubTitle.visibility = View.VISIBLE
        }

        // With no button menus the image gets no listener, and the close icon is the only action.
        if (contentData.buttonMenus.isNotEmpty()) {
            backGroundPic.setOnClickListener {
                mIsCloseAction = false
                val infoMenu = contentData.buttonMenus[0]
                // This branch opens the permission settings and reports true without dismissing,
                // so a later dismissal still skips closeCallBack.
                if (pageMessage.permission > 0) {
                    AndPermission.with(context).runtime().setting().start()
                    confirmCallback?.invoke(pageMessage.msgId, pageMessage.msgBizCode, true, 0)
                } else {
                    PhWebStarter.create(context, infoMenu.url).start()
                    // The third argument is true only when the first menu has a non-empty url.
                    confirmCallback?.invoke(
                        pageMessage.msgId,
                        pageMessage.msgBizCode,
                        !TextUtils.isEmpty(infoMenu.url),
                        0
                    )
                    dismiss()
                }
            }
        }

        closeIcon.setOnClickListener {
            mIsCloseAction = true
            dismiss()
        }
        setOnDismissListener {
            if (mIsCloseAction) {
                pageMessageData?.run {
                    closeCallBack?.invoke(msgId, msgBizCode)
                }
            }
        }
    }
}
