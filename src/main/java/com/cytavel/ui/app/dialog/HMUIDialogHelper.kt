package com.cytavel.ui.app.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.app.dialog.v2.widget.HMUIFillButtonV2
import com.cytavel.ui.app.dialog.v2.widget.HMUIStrokeButtonV2
import com.cytavel.ui.widget.HMUIButton

/**
 * Builds the HMUI dialogs and closes them from a view inside them.
 *
 * The builders differ in layout: Builder01 stacks its buttons, Builder02 and Builder04 put them side
 * by side (Builder04 has no title), Builder06 adds an icon or image above the title and may have a
 * close button.
 */
object HMUIDialogHelper {

    /** Closes the HMUIAlertDialog that view belongs to; nothing happens for a view outside one. */
    @JvmStatic
    fun dismissDialog(view: View?) {
        var current: View? = view
        while (current != null) {
            val dialog = current.getTag(R.id.hmui_alert_dialog) as? HMUIAlertDialog
            if (dialog != null) {
                if (dialog.isShowing) dialog.dismiss()
                return
            }
            current = current.parent as? View
        }
    }

    @JvmStatic
    fun dismiss(view: View?) = dismissDialog(view)

    @JvmStatic
    fun hideDialogForLoading(view: View?) = dismissDialog(view)

    open class Builder internal constructor(
        private val context: Context,
        private val verticalButtons: Boolean,
        private val showTitle: Boolean,
        private val showIcon: Boolean
    ) {
        private var title: CharSequence? = null
        private var subTitle: CharSequence? = null
        private var message: CharSequence? = null
        private var icon: Drawable? = null
        private var customView: View? = null
        private var closeable = false
        private var cancelable = true
        private var canceledOnTouchOutside: Boolean? = null
        private val buttons = mutableListOf<IDialogContentProvider.ButtonParams>()

        fun setTitle(title: CharSequence?): Builder = apply { this.title = title }
        fun title(title: CharSequence?): Builder = setTitle(title)
        fun setSubTitle(subTitle: CharSequence?): Builder = apply { this.subTitle = subTitle }
        fun setMessage(message: CharSequence?): Builder = apply { this.message = message }
        fun message(message: CharSequence?): Builder = setMessage(message)
        fun body(message: CharSequence?): Builder = setMessage(message)
        fun setContent(message: CharSequence?): Builder = setMessage(message)
        fun renderContent(message: CharSequence?): Builder = setMessage(message)
        fun titleView(title: CharSequence?): Builder = setTitle(title)
        /** A view of the caller's in place of the message. */
        fun setContentView(view: View?): Builder = apply { customView = view }
        fun setIcon(icon: Drawable?): Builder = apply { this.icon = icon }
        fun setImage(image: Drawable?): Builder = setIcon(image)
        fun image(image: Drawable?): Builder = setIcon(image)
        fun drawable(icon: Drawable?): Builder = setIcon(icon)
        fun setCloseable(closeable: Boolean): Builder = apply { this.closeable = closeable }
        fun setCancelable(cancelable: Boolean): Builder = apply { this.cancelable = cancelable }
        /** Unset, a touch outside cancels as the back key does. */
        fun setCanceledOnTouchOutside(cancel: Boolean): Builder = apply { canceledOnTouchOutside = cancel }
        fun addButton(button: IDialogContentProvider.ButtonParams): Builder = apply { buttons.add(button) }
        fun setButton(button: IDialogContentProvider.ButtonParams): Builder = apply {
            buttons.clear()
            buttons.add(button)
        }

        private fun dp(value: Int): Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), context.resources.displayMetrics).toInt()

        private fun text(tag: String, value: CharSequence, sizeRes: Int, colorRes: Int) = TextView(context).apply {
            this.tag = tag
            text = value
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(sizeRes))
            setTextColor(ContextCompat.getColor(context, colorRes))
        }

        private fun button(index: Int, params: IDialogContentProvider.ButtonParams): HMUIButton {
            val button: HMUIButton = if (params.mStyle == 1) HMUIStrokeButtonV2(context) else HMUIFillButtonV2(context)
            button.tag = "tag_button_$index"
            params.mId?.let { button.id = it }
            button.text = params.mText
            if (params.mBackgroundRes != 0) button.setBackgroundResource(params.mBackgroundRes)
            params.mBackgroundColor?.let { button.setBackgroundColor(it) }
            if (params.mTextColorRes != 0) button.setTextColor(ContextCompat.getColor(context, params.mTextColorRes))
            if (params.mTextSizeSp > 0) button.setTextSize(TypedValue.COMPLEX_UNIT_SP, params.mTextSizeSp.toFloat())
            params.mTypeface?.let { button.typeface = it }
            params.mTextStyle?.let { button.setTypeface(button.typeface, it) }
            button.setOnClickListener { v ->
                params.mClickListener?.onClick(v)
                if (params.mAutoDismiss) dismissDialog(v)
            }
            return button
        }

        fun build(): HMUIAlertDialog {
            val pad = dp(20)
            val body = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                setPadding(pad, pad, pad, pad)
            }
            if (showIcon) icon?.let {
                body.addView(ImageView(context).apply { tag = "tag_content_edit_text_view"; setImageDrawable(it) },
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        .apply { bottomMargin = dp(12) })
            }
            if (showTitle && !title.isNullOrEmpty()) {
                body.addView(text("tag_title_text_view", title!!, R.dimen.hmui_size_18sp, R.color.hmui_color_gray_1))
            }
            if (!subTitle.isNullOrEmpty()) {
                body.addView(text("tag_sub_title_text_view", subTitle!!, R.dimen.hmui_size_14sp, R.color.hmui_color_gray_2))
            }
            val custom = customView
            if (custom != null) {
                body.addView(custom)
            } else if (!message.isNullOrEmpty()) {
                body.addView(text("tag_content_text_view", message!!, R.dimen.hmui_size_14sp, R.color.hmui_color_gray_2),
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        .apply { topMargin = dp(8) })
            }
            if (buttons.isNotEmpty()) {
                val row = LinearLayout(context).apply {
                    orientation = if (verticalButtons) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
                }
                buttons.forEachIndexed { i, params ->
                    val height = if (params.mHeightDp > 0) dp(params.mHeightDp) else context.resources.getDimensionPixelSize(R.dimen.hmui_size_40dp)
                    val gap = if (i == 0) 0 else dp(if (params.mMarginDp >= 0) params.mMarginDp else 12)
                    val lp = if (verticalButtons) {
                        LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height).apply { topMargin = gap }
                    } else {
                        LinearLayout.LayoutParams(0, height, 1f).apply { leftMargin = gap }
                    }
                    row.addView(button(i + 1, params), lp)
                }
                body.addView(row, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    .apply { topMargin = dp(20) })
            }
            val root = FrameLayout(context).apply {
                setBackgroundResource(R.drawable.hmui_dialog_bg)
                addView(body)
            }
            if (closeable) {
                root.addView(ImageView(context).apply {
                    tag = "tag_button_close"
                    setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
                    setOnClickListener { dismissDialog(it) }
                }, FrameLayout.LayoutParams(dp(24), dp(24), Gravity.END or Gravity.TOP).apply { setMargins(0, dp(8), dp(8), 0) })
            }
            return HMUIAlertDialog(context, root).apply {
                setCancelable(cancelable)
                setCanceledOnTouchOutside(canceledOnTouchOutside ?: cancelable)
            }
        }

        fun create(): HMUIAlertDialog = build()

        fun show(): HMUIAlertDialog = build().also { it.show() }
    }

    /** Title and message over buttons stacked in a column. */
    class BuilderX01(context: Context) : Builder(context, verticalButtons = true, showTitle = true, showIcon = false)

    class Builder01(context: Context) : Builder(context, verticalButtons = true, showTitle = true, showIcon = false)

    class Builder02(context: Context) : Builder(context, verticalButtons = false, showTitle = true, showIcon = false)

    class Builder04(context: Context) : Builder(context, verticalButtons = false, showTitle = false, showIcon = false)

    class Builder06(context: Context) : Builder(context, verticalButtons = false, showTitle = true, showIcon = true)
}
