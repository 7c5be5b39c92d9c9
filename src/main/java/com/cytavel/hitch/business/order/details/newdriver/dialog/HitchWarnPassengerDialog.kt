/*
 * A bottom-sheet warning dialog that shows a title and content, an optional close icon and an
 * optional single confirm button. Title and content are set on instance fields through chained
 * setters before showing. Arguments only hold the click-mode flags, which are read in onCreate.
 * onViewCreated renders the fields and shows the confirm button only when singleClick is true,
 * which newInstance always sets.
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.vehicle.ui.iconfont.IconFontTextView

class HitchWarnPassengerDialog : HitchBaseDialog() {
    private var title: CharSequence = ""
    private var content: CharSequence = ""
    private var confirmListener: ((DialogInterface) -> Unit)? = null
    private var confirmText: CharSequence = ""
    private var showCloseIcon = false
    /**
     * Read from the arguments in onCreate; none of the rendering or click code reads it.
     */
    private var reverseClick: Boolean = false
    private var singleClick: Boolean = false

    override fun getContentViewId(): Int {
        return R.layout.hitch_warn_passenger_dialog
    }

    companion object {
        private const val reverseClickKey = "key_reverse_click"
        private const val singleClickKey = "key_single_click"

        fun newInstance() = HitchWarnPassengerDialog()
                .apply {
                    arguments = Bundle().apply {
                        putBoolean(singleClickKey, true)
                    }
                }
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        reverseClick = arguments?.getBoolean(reverseClickKey)?:false
        // An instance created without newInstance gets false here, so its confirm button is
        // hidden.
        singleClick = arguments?.getBoolean(singleClickKey)?:false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An empty title hides the title view, but the text is still assigned to it.
        requireView().findViewById<View>(R.id.tvTitle)
            .setVisibleOrGone(TextUtils.isEmpty(this.title).not())
        requireView().findViewById<TextView>(R.id.tvTitle).text =
                Html.fromHtml(this.title.toString())
        requireView().findViewById<TextView>(R.id.tvContent).text = this.content
        requireView().findViewById<View>(R.id.ivClose).setVisibleOrGone(showCloseIcon)
        requireView().findViewById<IconFontTextView>(R.id.ivClose)
            .setOnClickListener {
                onCloseClick()
            }

        // Only one of these two paths runs, so the confirm button is either hidden or fully wired,
        // never visible without a handler.
        if (!singleClick) {
            hideConfirmButton()
        } else {
            showSingleConfirmButton()
        }
    }

    private fun hideConfirmButton() {
        requireView().findViewById<View>(R.id.tvConfirm).makeGone()
    }

    private fun showSingleConfirmButton() {
        requireView().findViewById<View>(R.id.tvConfirm).makeVisible()
        // Empty confirmText falls back to the hitch_known resource.
        requireView().findViewById<TextView>(R.id.tvConfirm).text =
            if (TextUtils.isEmpty(confirmText)) getString(R.string.hitch_known) else this.confirmText
        requireView().findViewById<TextView>(R.id.tvConfirm)
            .setOnClickListener { onSingleConfirmClick() }
    }

    private fun onCloseClick() {
        dismiss()
    }

    /**
     * When a listener exists it receives the underlying Dialog and the early return skips dismiss,
     * so the listener must close the dialog itself. Without a listener the tap just dismisses.
     */
    private fun onSingleConfirmClick() {
        confirmListener?.let {
            it.invoke(requireDialog())
            return
        }

        dismiss()
    }

    /**
     * Returns this so the setters can be chained after newInstance.
     */
    fun setTitle(title: CharSequence): HitchWarnPassengerDialog {
        this.title = title
        return this
    }

    fun setContent(content: CharSequence): HitchWarnPassengerDialog {
        this.content = content
        return this
    }
}
