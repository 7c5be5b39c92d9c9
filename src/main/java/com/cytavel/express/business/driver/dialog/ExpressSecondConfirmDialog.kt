/*
 * Shows a bottom-sheet confirmation whose rule content comes from a remote DSL resource box
 * (MagicBoxLayout). If loading fails, it falls back to a local layout filled from the same rule's
 * dslData. The caller sets commonRule and the callback before the view is created, because
 * onViewCreated reads the rule once through loadMagicBox. Whichever content view ends up visible,
 * the bottom button layout is re-anchored below it. HiUBT events are tracked when the page is
 * shown and destroyed, when the DSL load fails, and when the confirm button is tapped.
 */
package com.cytavel.express.business.driver.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.cytavel.express.ubt.Click
import com.cytavel.express.ubt.Expose
import com.cytavel.express.ubt.PageView
import com.cytavel.express.ubt.PageViewOut
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.model.entity.ExpressCommonRule
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.loadImageUrl
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hiubt.HiUBT
import com.cytavel.magiccube.v2.OnLoadStateListener
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ui.richtextview.RichTextDetail
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import com.cytavel.vehicle.ui.richtextview.RichTextView

class ExpressSecondConfirmDialog : HitchBaseDialog() {

    /**
     * Invoked only from the confirm button, before the dialog dismisses; a null callback still
     * lets the dialog close.
     */
    private var callback: ExpressSecondConfirmCallback? = null
    /**
     * Supplies dslUrl and dslData for the resource box. The fallback reads the dslData keys
     * "titleUrl", "subTitle" and "dataTitle". Changing it after onViewCreated has no effect on the
     * shown content.
     */
    private var commonRule: ExpressCommonRule? = null

    fun getCallback() = callback

    fun setCallback(callback: ExpressSecondConfirmCallback?) {
        this.callback = callback
    }

    companion object {
        fun newInstance(): ExpressSecondConfirmDialog {
            return ExpressSecondConfirmDialog()
        }
    }

    override fun useBottomSheet(): Boolean = true

    override fun getContentViewId(): Int = R.layout.express_second_confirm_dialog

    override fun getTheme(): Int = R.style.hitch_dialog_theme

    fun getCommonRule() = commonRule

    fun setCommonRule(commonRule:ExpressCommonRule?) {
        this.commonRule = commonRule
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tracked on destroy, so the page-out event fires however the dialog was closed, whether
        // by confirm or by the close icon.
        PageViewOut.home_delivery_check_pop?.let { HiUBT.getInstance().track(it) }
    }

    override fun onResume() {
        super.onResume()
        setDialogBottom()
        // Passes the full screen height as the sheet's peek height, so the collapsed state can
        // already show the whole content.
        setBottomSheetPeekHeight(DeviceUtil.getScreenHeight(activity))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The load result arrives later through the listener, so the layout is swapped only after
        // this call has returned.
        loadMagicBox()
        bindClickListeners()
        // Outside taps do not dismiss the dialog; the close icon and the confirm button both call
        // dismiss.
        setCanceledOnTouchOutside(false)
        PageView.home_delivery_check_pop?.let { HiUBT.getInstance().track(it) }
    }

    private fun onConfirmClick(view: View) {
        // The callback runs first, then dismiss, then click tracking; all three happen on every
        // tap.
        getCallback()?.clickBottomButton()
        dismiss()
        Click.home_delivery_confirm_order?.let { HiUBT.getInstance().track(it) }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    /**
     * 加载资源位
     */
    private fun loadMagicBox() {
        // With no rule set, neither the resource box nor the fallback content is touched.
        commonRule?.let { rule ->
            view?.findViewById<MagicBoxLayout>(R.id.mblRules)?.apply {
                loadByUrl(rule.dslUrl, rule.dslData, MagicInfo.Builder().build(), object : OnLoadStateListener {
                    override fun onLoadFailed(code: Int, msg: String?) {
                        // On failure the box is hidden and the local fallback is bound instead.
                        // The view is looked up again because the fragment's view may be gone by
                        // the time the callback fires.
                        this@ExpressSecondConfirmDialog.view?.findViewById<MagicBoxLayout>(R.id.mblRules)?.visibility = View.GONE
                        this@ExpressSecondConfirmDialog.bindContent()
                        Expose.home_delivery_check_pop_dsl_error?.let { HiUBT.getInstance().track(it) }
                    }
                    override fun onLoadSuccess() {
                        this@ExpressSecondConfirmDialog.view?.findViewById<MagicBoxLayout>(R.id.mblRules)?.visibility = View.VISIBLE
                        this@ExpressSecondConfirmDialog.view?.findViewById<ConstraintLayout>(R.id.localBackView)?.visibility = View.GONE
                        this@ExpressSecondConfirmDialog.view?.findViewById<ConstraintLayout>(R.id.bottomBtnLayout)?.apply {
                            // Reassigning layoutParams after changing topToBottom makes the change
                            // take effect; this anchors the button under the loaded box.
                            val params = layoutParams as ConstraintLayout.LayoutParams
                            params.topToBottom = R.id.mblRules
                            layoutParams = params
                        }
                    }
                }, null)
            }

        }
    }

    /**
     * 绑定兜底资源位
     */
    private fun bindContent() {
        // Mirrors onLoadSuccess: the fallback becomes visible and the button is anchored under it
        // instead of the box.
        view?.findViewById<ConstraintLayout>(R.id.localBackView)?.visibility = View.VISIBLE
        view?.findViewById<MagicBoxLayout>(R.id.mblRules)?.visibility = View.GONE
        view?.findViewById<ConstraintLayout>(R.id.bottomBtnLayout)?.let {
            val params = it.layoutParams as ConstraintLayout.LayoutParams
            params.topToBottom = R.id.localBackView
            it.layoutParams = params
        }
        context?.let {
            // The title image loads only when there is a context and dslData contains "titleUrl";
            // the value is converted with toString before use.
            commonRule?.dslData?.get("titleUrl")?.let {
                view?.findViewById<ImageView>(R.id.mainTitle)?.let {
                    it.loadImageUrl((commonRule?.dslData?.get("titleUrl")?:"").toString())
                }
            }
        }
        commonRule?.dslData?.get("subTitle")?.let {
            view?.findViewById<TextView>(R.id.subTitle)?.let{
                it.text = (commonRule?.dslData?.get("subTitle")?:"").toString()
            }
        }
        try {
            // A multi-line dataTitle becomes a numbered list. For example, "a\nb" adds "0. a" and
            // "1. b" as separate rows. A single line is added as one row without a number.
            commonRule?.dslData?.get("dataTitle")?.let {
                var dataTitle = it.toString()
                if (dataTitle.isNotEmpty()) {
                    if (dataTitle.contains("\n")) {
                        val dataList = dataTitle.split("\n")
                        for (index in dataList.indices) {
                            // Rows are appended to tvContent; nothing here clears earlier children
                            // first.
                            view?.findViewById<LinearLayout>(R.id.tvContent)?.let {
                                it.addView(
                                    RichTextView(
                                        requireContext(),
                                        RichTextEntity(
                                            richTextDetailList = listOf(
                                                RichTextDetail(
                                                    text = "$index. ${dataList[index]}",
                                                    textColor = "#242629",
                                                    textFontSize = 14f
                                                )
                                            )
                                        )
                                    ),
                                    LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT
                                    ).apply {
                                        // Rows after the first get an 8dp top gap, so the first
                                        // row sits flush with the container's top.
                                        if (index != 0) topMargin = dpToPxInt(8)
                                    }
                                )
                            }
                        }
                    } else {
                        view?.findViewById<LinearLayout>(R.id.tvContent)?.apply {
                            addView(
                                RichTextView(
                                    requireContext(),
                                    RichTextEntity(
                                        richTextDetailList = listOf(
                                            RichTextDetail(
                                                text = dataTitle,
                                                textColor = "#242629",
                                                textFontSize = 14f
                                            )
                                        )
                                    )
                                ),
                                LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                )
                            )
                        }
                    }
                }
            }
        }catch (e:Exception){

        }
    }

    /**
     * 绑定点击事件
     */
    private fun bindClickListeners() {
        // The confirm button and the close icon are the only dismiss paths the dialog sets up
        // itself.
        view?.findViewById<TextView>(R.id.tvButton)?.setOnClickListener { onConfirmClick(it) }
        view?.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener { onCloseClick(it) }
    }

    interface ExpressSecondConfirmCallback{
        fun clickBottomButton()
    }
}
