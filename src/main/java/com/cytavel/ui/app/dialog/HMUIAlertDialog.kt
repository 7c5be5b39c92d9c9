package com.cytavel.ui.app.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.cytavel.hellobikeatlas.R

/**
 * A dialog of the HMUI kit, built by one of the HMUIDialogHelper builders; its views carry tags
 * (tag_title_text_view, tag_content_text_view, tag_content_edit_text_view for the head image,
 * tag_button_1..n, tag_button_close) for findViewByTag.
 */
class HMUIAlertDialog internal constructor(context: Context, content: View) :
    Dialog(context, R.style.HMUIDialogTransparent) {

    private val contentView: View = content

    init {
        content.setTag(R.id.hmui_alert_dialog, this)
        setContentView(content, ViewGroup.LayoutParams(
            (context.resources.displayMetrics.widthPixels * 0.8f).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        ))
    }

    /** The view of the dialog that carries tag, or null. */
    fun findViewByTag(tag: Any): View? = contentView.findViewWithTag(tag)

    /** The view that carries tag, if it is a T. */
    inline fun <reified T : View> getViewWithTag(tag: Any): T? = findViewByTag(tag) as? T
}
