package com.cytavel.ui.app.dialog

import android.app.Dialog
import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.model.entity.ShareType

/**
 * The share sheet: a row of share targets (icon and name) over a cancel line, at the bottom of the
 * screen. A click on a target or on cancel goes to the caller's listener, which closes the sheet
 * with dismiss(view).
 */
class HMUIShareDialog private constructor(context: Context) : Dialog(context, R.style.HMUIDialogTransparent) {

    interface OnShareItemViewClickListener {
        fun onClick(view: View, type: ShareType)
    }

    /** Told of a click on cancel, with or without the view. */
    interface OnShareViewCancelClickListener {
        fun onCancelClick(view: View) {}
        fun onClick() {}
    }

    class Builder(private val context: Context) {
        private var itemListener: OnShareItemViewClickListener? = null
        private var cancelListener: OnShareViewCancelClickListener? = null
        private var shareTypes: List<ShareType> = ShareType.values().toList()

        fun setOnShareItemViewClickListener(listener: OnShareItemViewClickListener?): Builder = apply { itemListener = listener }
        fun setOnShareViewCancelClickListener(listener: OnShareViewCancelClickListener?): Builder = apply { cancelListener = listener }
        fun setShareTypes(types: List<ShareType>): Builder = apply { shareTypes = types }
        fun setShareTypeList(types: List<ShareType>): Builder = setShareTypes(types)

        private fun dp(value: Int) =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), context.resources.displayMetrics).toInt()

        fun build(): HMUIShareDialog {
            val dialog = HMUIShareDialog(context)
            val root = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setBackgroundColor(ContextCompat.getColor(context, R.color.hmui_color_white_a1))
                setTag(R.id.hmui_alert_dialog, dialog)
            }
            val row = LinearLayout(context).apply { setPadding(0, dp(20), 0, dp(20)) }
            shareTypes.forEach { type ->
                val item = LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    gravity = Gravity.CENTER_HORIZONTAL
                    tag = type
                    addView(ImageView(context).apply { setImageResource(type.iconRes) }, LinearLayout.LayoutParams(dp(48), dp(48)))
                    addView(TextView(context).apply {
                        text = type.shareTypeName
                        setTextColor(ContextCompat.getColor(context, R.color.hmui_color_gray_2))
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                    })
                    setOnClickListener { itemListener?.onClick(it, type) }
                }
                row.addView(item, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            }
            root.addView(row)
            root.addView(TextView(context).apply {
                text = context.getString(android.R.string.cancel)
                gravity = Gravity.CENTER
                setTextColor(ContextCompat.getColor(context, R.color.hmui_color_gray_1))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                setOnClickListener {
                    cancelListener?.onCancelClick(it)
                    cancelListener?.onClick()
                }
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(52)))
            dialog.setContentView(root)
            dialog.window?.apply {
                setGravity(Gravity.BOTTOM)
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            return dialog
        }

        fun show(): HMUIShareDialog = build().also { it.show() }
    }

    companion object {
        /** Closes the share sheet that view belongs to. */
        @JvmStatic
        fun dismiss(view: View?) {
            var current: View? = view
            while (current != null) {
                val dialog = current.getTag(R.id.hmui_alert_dialog) as? Dialog
                if (dialog != null) {
                    if (dialog.isShowing) dialog.dismiss()
                    return
                }
                current = current.parent as? View
            }
        }

        /** What a share target's click does to the sheet: it closes. */
        @JvmStatic
        fun handleItemViewClick(view: View?) = dismiss(view)
    }
}
