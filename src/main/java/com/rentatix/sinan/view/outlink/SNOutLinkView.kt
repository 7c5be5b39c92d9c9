/*
 * Shows a dismissible banner with a title that opens a link when tapped. Data comes from
 * setOutLinkData. A registered OnOutLinkListener takes over both the link tap and the close tap.
 * Without one, the view opens the URL through SNTemplateManager's link starter and hides itself.
 * show and hide only log, so these clicks are what change visibility.
 */
package com.rentatix.sinan.view.outlink

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.cytavel.hellobikeatlas.R
import com.rentatix.sinan.engine.SNTemplateManager
import com.rentatix.sinan.engine.TemplateView
import com.rentatix.sinan.view.outlink.model.SNOutLinkBean

class SNOutLinkView : RelativeLayout, TemplateView {
    private fun onRootClick(view: View?) {
        val listener = listener
        // With a listener, the tap is only reported and the view stays visible; the listener
        // decides what happens next.
        if (listener != null) {
            listener?.onLinkClick(linkUrl)
        } else {
            SNTemplateManager.getInstance().linkStarter.openUrl(context, linkUrl)
            setVisibility(GONE)
        }
    }

    private var listener: OnOutLinkListener? = null
    private lateinit var hostContext: Context

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        this.hostContext = context

        LayoutInflater.from(context).inflate(R.layout.sn_outlink_view, this)

        bindClickListeners()

        setVisibility(VISIBLE)
    }

    private fun bindClickListeners() {
        val outlinkCloseBtn = findViewById<ImageView>(R.id.outlink_close_btn)
        // Both lookups are null-checked, so a layout lacking either view just leaves that tap
        // unbound.
        if (outlinkCloseBtn != null) {
            outlinkCloseBtn.setOnClickListener { view -> onCloseClick(view) }
        }
        val outlinkRootView = findViewById<RelativeLayout>(R.id.outlinkRootView)
        if (outlinkRootView != null) {
            outlinkRootView.setOnClickListener { view -> onRootClick(view) }
        }
    }

    override fun getView(): View {
        return this
    }

    override fun show() {
        Log.w("SNOutLinkView", "SNOutLinkView show behavior is do nothing")
    }

    override fun hide() {
        Log.w("SNOutLinkView", "SNOutLinkView hide behavior is do nothing")
    }

    private fun onCloseClick(view: View?) {
        if (listener != null) {
            listener?.onClose()
        } else {
            setVisibility(GONE)
        }
    }

    fun setOutLinkData(outLinkBean: SNOutLinkBean) {
        // The non-null assertion makes a bean without a link URL throw here, before the title is
        // set.
        linkUrl = outLinkBean.getLinkUrl()!!
        val titleTv = findViewById<TextView>(R.id.outlink_title_tv)
        titleTv.text = outLinkBean.getTitle()
    }

    /**
     * Starts empty, so a tap before setOutLinkData passes "" to the listener or the link starter.
     */
    private var linkUrl: String = ""

    interface OnOutLinkListener {
        fun onLinkClick(linkUrl: String?)
        fun onClose()
    }

    fun setOnOutLinkListener(listener: OnOutLinkListener) {
        this.listener = listener
    }
}
