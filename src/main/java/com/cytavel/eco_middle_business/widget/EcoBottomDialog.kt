/*
 * A bottom-sheet dialog with an optional title, optional content and two buttons. Callers get an
 * instance from newInstance and then chain the setters before showing it. onViewCreated copies the
 * stored fields into the views once, so setter calls made after the view exists do not refresh
 * what is shown. Title and content are parsed as HTML. A button with no listener just dismisses
 * the dialog.
 */
package com.cytavel.eco_middle_business.widget

import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.support.kotlin.extensions.showIf
import com.cytavel.vehicleplatform.view.dialog.VehicleBaseDialog

/**
 * 底部弹框，包含标题、内容和两个按钮
 */
class EcoBottomDialog : VehicleBaseDialog() {

    override fun useBottomSheet(): Boolean {
        return true
    }

    companion object {
        fun newInstance(): EcoBottomDialog {
            return EcoBottomDialog()
        }
    }

    private var tvTitle: TextView? = null
    private var tvContent: TextView? = null
    private var tvPositive: TextView? = null
    private var tvNegative: TextView? = null

    private var title: CharSequence = ""
    private var content: CharSequence = ""
    //两个Button
    private var positiveButtonText: CharSequence = ""
    private var positiveButtonListener: ((DialogInterface) -> Unit)? = null
    private var negativeButtonText: CharSequence = ""
    private var negativeButtonListener: ((DialogInterface) -> Unit)? = null
    private var isOutSideCancel = true

    override fun getContentViewId(): Int {
        return R.layout.eco_common_dialog_bottom;
    }

    override fun getTheme(): Int {
        return R.style.AppTheme_Vehicle_BottomSheetDialog_Default
    }

    fun setTitle(title: CharSequence): EcoBottomDialog {
        this.title = title
        return this
    }

    fun setContent(content: CharSequence): EcoBottomDialog {
        this.content = content
        return this
    }

    /**
     * Unlike the other setters this one returns Unit, so it cannot sit inside a setter chain. It
     * takes effect only if called before onViewCreated.
     */
    fun isOutsideCancel(isOutSideCancel: Boolean) {
        this.isOutSideCancel = isOutSideCancel
    }

    fun setPositiveButton(
        text: CharSequence,
        listener: ((DialogInterface) -> Unit)? = null
    ): EcoBottomDialog {
        positiveButtonText = text
        positiveButtonListener = listener
        return this
    }

    fun setNegativeButton(
        text: CharSequence,
        listener: ((DialogInterface) -> Unit)? = null
    ): EcoBottomDialog {
        negativeButtonText = text
        negativeButtonListener = listener
        return this
    }

    override fun onResume() {
        super.onResume()
        setDialogWidth(1F)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvTitle = view.findViewById(R.id.tvTitle)
        tvContent = view.findViewById(R.id.tvContent)
        tvPositive = view.findViewById(R.id.tvPositive)
        tvNegative = view.findViewById(R.id.tvNegative)
        // An empty title or content hides its view, so a dialog with buttons only still lays out.
        tvTitle?.showIf(!TextUtils.isEmpty(title))
        //兼容代码 <br> 标签
        tvTitle?.text = Html.fromHtml(title.toString())
        tvContent?.showIf(!TextUtils.isEmpty(content))
        tvContent?.text = Html.fromHtml(content.toString())
        tvPositive?.text = positiveButtonText
        tvPositive?.setOnClickListener {
            // The Elvis calls dismiss only when the listener is null. invoke returns Unit, never
            // null, so a supplied listener must close the dialog itself.
            positiveButtonListener?.invoke(this) ?: dismiss()
        }
        tvNegative?.text = negativeButtonText
        tvNegative?.setOnClickListener {
            negativeButtonListener?.invoke(this) ?: dismiss()
        }
        // Applies the flag stored by isOutsideCancel; it defaults to true.
        setCanceledOnTouchOutside(isOutSideCancel)

    }

}
