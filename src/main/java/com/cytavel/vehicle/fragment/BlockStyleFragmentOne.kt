/*
 * Shows a page message either as an error panel with a remotely loaded image or as a title,
 * subtitle, icon and up to two buttons. newInstance stores the message and business type in
 * arguments; onCreateView reads the message back, and onViewCreated binds the views before calling
 * initData, which fills them. A button click opens that menu's url through PhWebStarter and passes
 * msgId, msgBizCode and a button index to the inherited callback. In either state, the business
 * type then picks the confirm background, and the menu count sets the final visibility of both
 * buttons.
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

class BlockStyleFragmentOne : BlockStyleFragment() {

    private lateinit var llContainerRight: LinearLayout
    private lateinit var llContainerError: LinearLayout
    private lateinit var ivError: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvSubTitle: TextView
    private lateinit var icWarn: ImageView
    private lateinit var tvConfirm: TextView
    private lateinit var tvCancel: TextView

    /**
     * Read from arguments in onCreateView; stays null if the entry is missing or of another type,
     * and then initData changes nothing.
     */
    private var pageMessageData: PageMessageData? = null

    companion object {
        private const val PAGE_MESSAGE = "page_message"
        private const val BIZ_TYPE = "biz_type"
        /**
         * Values go into arguments rather than fields so the framework can hand them back when it
         * recreates the fragment.
         */
        fun newInstance(
            pageMessageData: PageMessageData,
            bizType: String
        ): BlockStyleFragmentOne {
            val blockStyleFragmentOne = BlockStyleFragmentOne()
            val bundle = Bundle()
            bundle.putSerializable(PAGE_MESSAGE, pageMessageData)
            bundle.putString(BIZ_TYPE, bizType)
            blockStyleFragmentOne.arguments = bundle
            return blockStyleFragmentOne
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The safe cast yields null instead of throwing when the stored value is absent or not a
        // PageMessageData.
        pageMessageData = arguments?.getSerializable(PAGE_MESSAGE) as? PageMessageData
        return inflater.inflate(R.layout.fragment_style_block_one, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every lateinit view must be assigned before initData runs, because reading an unassigned
        // lateinit field throws.
        llContainerRight = view.findViewById(R.id.llContainerRight)
        llContainerError = view.findViewById(R.id.llContainerError)
        ivError = view.findViewById(R.id.ivError)
        tvTitle = view.findViewById(R.id.tvTitle)
        tvSubTitle = view.findViewById(R.id.tvSubTitle)
        icWarn = view.findViewById(R.id.icWarn)
        tvCancel = view.findViewById(R.id.tvCancel)
        tvConfirm = view.findViewById(R.id.tvConfirm)
        initData()
    }


    private fun initData() {
        pageMessageData?.let { pageMessage ->
            val contentData = pageMessage.contentData
            // Either check failing switches to the error panel: a template style other than "001",
            // or an empty main title.
            if (styleError(pageMessage) || contentError(contentData)) {
                llContainerRight.visibility = View.GONE
                llContainerError.visibility = View.VISIBLE
                Glide.with(context)
                    .load("https://static.example/bg_error.png")
                    .into(ivError)
            } else {
                llContainerError.visibility = View.GONE
                llContainerRight.visibility = View.VISIBLE
                tvTitle.text = getMainTitle(context, contentData)
                tvSubTitle.text = contentData.content
                // TextUtils.isEmpty treats null and "" alike, so either one hides the subtitle
                // row.
                if (TextUtils.isEmpty(contentData.content)) {
                    tvSubTitle.visibility = View.GONE
                } else {
                    tvSubTitle.visibility = View.VISIBLE
                }

                // Only "2" selects the error icon; "1" and any other value, null included, show
                // the warn icon.
                when (pageMessage.msgIconType) {
                    "1" -> {
                        icWarn.setImageResource(R.drawable.ic_warn)
                    }
                    "2" -> {
                        icWarn.setImageResource(R.drawable.ic_error)
                    }
                    else -> {
                        icWarn.setImageResource(R.drawable.ic_warn)
                    }
                }

                // Non-empty lists set button text and click handlers here; only the first two
                // entries are used.
                if (contentData.buttonMenus.isNotEmpty()) {
                    //只有一个按钮，隐藏tvCancel
                    if (contentData.buttonMenus.size == 1) {

                        tvCancel.visibility = View.GONE
                        tvConfirm.visibility = View.VISIBLE
                        // With exactly one menu, the confirm button carries it and reports index
                        // 0.
                        val buttonMenu = contentData.buttonMenus[0]
                        tvConfirm.text = buttonMenu.showData
                        tvConfirm.setOnClickListener {
                            PhWebStarter.create(context, buttonMenu.url)
                                .start()
                            callback?.invoke(
                                pageMessage.msgId,
                                pageMessage.msgBizCode,
                                0
                            )
                        }
                    }
                    //按钮为两个的处理逻辑
                    if (contentData.buttonMenus.size >= 2) {
                        // Menu 0 goes on the cancel button and reports index 0, while menu 1 goes
                        // on confirm and reports index 1, so the callback can tell the two apart.
                        tvCancel.visibility = View.VISIBLE
                        tvConfirm.visibility = View.VISIBLE
                        val buttonMenuOne = contentData.buttonMenus[0]
                        val buttonMenuTwo = contentData.buttonMenus[1]
                        tvCancel.text = buttonMenuOne.showData
                        tvConfirm.text = buttonMenuTwo.showData
                        tvCancel.setOnClickListener {
                            PhWebStarter.create(context, buttonMenuOne.url)
                                .start()
                            callback?.invoke(
                                pageMessage.msgId,
                                pageMessage.msgBizCode,
                                0
                            )
                        }
                        tvConfirm.setOnClickListener {
                            PhWebStarter.create(context, buttonMenuTwo.url)
                                .start()
                            callback?.invoke(
                                pageMessage.msgId,
                                pageMessage.msgBizCode,
                                1
                            )
                        }
                    }
                }
            }

            // A missing biz type falls back to "hitch"; any other value selects the second
            // background.
            val bizType = arguments?.getString(BIZ_TYPE) ?: "hitch"
            tvConfirm.setBackgroundResource(
                if(bizType == "hitch")
                    R.drawable.bg_shape_corner_8_1fa4fe_02d4fc
                else R.drawable.bg_shape_corner_8_03b1bc_09d78e)

            // Runs after both branches, including the error panel, and overrides the visibilities
            // set there; for example, 0 menus hides both buttons, 1 menu shows confirm only, and 3
            // menus show both.
            tvConfirm.visibility = if (contentData.buttonMenus.isEmpty()) View.GONE else View.VISIBLE
            tvCancel.visibility = when{
                contentData.buttonMenus.isEmpty()->{
                    View.GONE
                }
                contentData.buttonMenus.size == 1->{
                    View.GONE
                }
                else->{
                    View.VISIBLE
                }
            }
        }
    }

    private fun styleError(pageMessageData: PageMessageData): Boolean {
        // Kotlin's == is null-safe here, so a null templateStyle counts as a style error.
        return !("001" == pageMessageData.templateStyle)
    }

    private fun contentError(contentData: ContentData): Boolean {
        // A null or empty main title counts as a content error.
        return TextUtils.isEmpty(contentData.mainTitle)
    }

}
