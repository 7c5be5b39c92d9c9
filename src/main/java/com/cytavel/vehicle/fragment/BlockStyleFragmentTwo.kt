/*
 * Shows a message dialog body built from a PageMessageData and a business type taken from the
 * fragment arguments. newInstance stores both in a Bundle. onCreateView deserializes the message,
 * and onViewCreated binds the lateinit views before calling initData. initData shows an error
 * panel when the template style or main title fails its check. Otherwise it fills in the title,
 * subtitle, icon and up to two buttons. Each button click opens the menu's url in a web page and
 * passes the message id, business code and a button index to the inherited callback.
 */
package com.cytavel.vehicle.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cytavel.bundlelibrary.phWeb.PhWebStarter
import com.cytavel.hellobikeatlas.R
import com.cytavel.vehicle.getMainTitle
import com.cytavel.vehicle.http.model.ContentData
import com.cytavel.vehicle.http.model.PageMessageData

/**
 * 只针对一种弹窗样式
 */
class BlockStyleFragmentTwo : BlockStyleFragment() {
    /**
     * Null until onCreateView reads it from the arguments; initData returns without doing anything
     * while it stays null.
     */
    private var pageMessageData: PageMessageData? = null
    private lateinit var llContainerRight: LinearLayout
    private lateinit var llContainerError: LinearLayout
    private lateinit var ivError: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvSubTitle: TextView
    private lateinit var icWarn: ImageView
    private lateinit var tvCancel: TextView
    private lateinit var tvConfirm: TextView

    companion object {
        private const val PAGE_MESSAGE = "page_message"
        private const val BIZ_TYPE = "biz_type"

        /**
         * The arguments Bundle is the only place either value is read from, so the fragment must
         * be built here rather than through its bare constructor.
         */
        fun newInstance(pageMessageData: PageMessageData, bizType: String): BlockStyleFragmentTwo {
            val fragment = BlockStyleFragmentTwo()
            val args = Bundle()
            args.putSerializable(PAGE_MESSAGE, pageMessageData)
            args.putString(BIZ_TYPE, bizType)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Any template style other than exactly "002", including null, counts as an error.
     */
    private fun styleError(msgData: PageMessageData): Boolean {
        return "002" != msgData.templateStyle
    }

    private fun contentError(contentData: ContentData): Boolean {
        // A null or empty main title is treated as unusable content.
        if (TextUtils.isEmpty(contentData.mainTitle)) {
            return true
        }
        return false
    }


    private fun initData() {
        val pageMessage = pageMessageData ?: return
        val contentData = pageMessage.contentData
        val styleError = styleError(pageMessage)
        // If either check fails, the error container is shown and a remote background image is
        // loaded into ivError. Button texts and listeners are not set on this path.
        if (styleError || contentError(contentData)) {
            llContainerRight.visibility = View.GONE
            llContainerError.visibility = View.VISIBLE
            Glide.with(context)
                .load("https://resource.example/bg_error.png")
                .into(ivError)
        } else {
            llContainerError.visibility = View.GONE
            llContainerRight.visibility = View.VISIBLE
            tvTitle.text =
                getMainTitle(context, contentData)
            tvSubTitle.text = contentData.content
            // The subtitle is removed from the layout when the content is null or empty, so it
            // takes no space.
            if (TextUtils.isEmpty(contentData.content)) {
                tvSubTitle.visibility = View.GONE
            } else {
                tvSubTitle.visibility = View.VISIBLE
            }
            val msgIconType = pageMessage.msgIconType
            // Icon type "2" shows the error drawable. "1", null and any other value fall back to
            // the warning drawable.
            if (msgIconType == "1") {
                //img_type_warning
                icWarn.setImageResource(R.drawable.ic_warn)
            } else if (msgIconType == "2") {
                //img_type_danger
                icWarn.setImageResource(R.drawable.ic_error)
            } else {
                icWarn.setImageResource(R.drawable.ic_warn)
            }

            if (contentData.buttonMenus.isNotEmpty()) {
                // Non-empty lists set up the buttons; only the first two menus are used.
                if (contentData.buttonMenus.size == 1) {
                    tvCancel.visibility = View.GONE
                    tvConfirm.visibility = View.VISIBLE
                    val buttonMenu = contentData.buttonMenus[0]
                    tvConfirm.text = buttonMenu.showData
                    tvConfirm.setOnClickListener {
                        PhWebStarter.from(this.context, buttonMenu.url).start()
                        callback?.invoke(
                            pageMessage.msgId, pageMessage.msgBizCode, 0
                        )
                    }
                }
                // With two or more menus, menu 0 goes to cancel and reports index 0, and menu 1
                // goes to confirm and reports index 1. Any menus after the second are ignored.
                if (contentData.buttonMenus.size >= 2) {
                    tvCancel.visibility = View.VISIBLE
                    tvConfirm.visibility = View.VISIBLE
                    val buttonMenu = contentData.buttonMenus[0]
                    tvCancel.text = buttonMenu.showData
                    val buttonMenu2 = contentData.buttonMenus[1]
                    tvConfirm.text = buttonMenu2.showData
                    tvCancel.setOnClickListener {
                        PhWebStarter.from(this.context, buttonMenu.url).start()
                        callback?.invoke(
                            pageMessage.msgId, pageMessage.msgBizCode, 0
                        )
                    }
                    tvConfirm.setOnClickListener {
                        PhWebStarter.from(this.context, buttonMenu2.url).start()
                        callback?.invoke(
                            pageMessage.msgId, pageMessage.msgBizCode, 1
                        )
                    }
                }
            }
        }

        // A missing argument defaults to "hitch", which gets the first gradient, and every other
        // value gets the second. This runs in both the error and normal branches.
        val bizType = arguments?.getString(BIZ_TYPE) ?: "hitch"
        if (bizType == "hitch") {
            tvConfirm.setBackgroundResource(R.drawable.bg_shape_corner_8_1fa4fe_02d4fc)
        } else {
            tvConfirm.setBackgroundResource(R.drawable.bg_shape_corner_8_03b1bc_09d78e)
        }

        // With no menus, both buttons become invisible and disabled but still keep their space.
        // This also applies in the error branch.
        if (contentData.buttonMenus.isEmpty()) {
            tvCancel.visibility = View.INVISIBLE
            tvConfirm.visibility = View.INVISIBLE
            tvCancel.isEnabled = false
            tvConfirm.isEnabled = false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The as? cast leaves the field null when the argument is missing or of another type.
        pageMessageData = arguments?.getSerializable(PAGE_MESSAGE) as? PageMessageData
        return inflater.inflate(R.layout.fragment_style_block_two, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        llContainerRight = view.findViewById(R.id.llContainerRight)
        llContainerError = view.findViewById(R.id.llContainerError)
        ivError = view.findViewById(R.id.ivError)
        tvTitle = view.findViewById(R.id.tvTitle)
        tvSubTitle = view.findViewById(R.id.tvSubTitle)
        icWarn = view.findViewById(R.id.icWarn)
        tvCancel = view.findViewById(R.id.tvCancel)
        tvConfirm = view.findViewById(R.id.tvConfirm)

        // initData must come after the findViewById calls, because it reads the lateinit views and
        // would throw if any were still unset.
        initData()
    }
}
