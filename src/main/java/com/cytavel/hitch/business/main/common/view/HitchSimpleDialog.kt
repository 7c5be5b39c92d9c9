/*
 * Builds a simple confirm-style dialog from an inflated layout, with a title, a content text and
 * either one confirm button or a positive/negative pair. The outer class only supplies the Context
 * that the inner Builder uses for resources, inflation and dialog creation. The Builder creates
 * the EasyBikeDialog when it is constructed, and its setters store values. build() then writes
 * those values, visibility choices and click listeners onto the views and returns that same
 * dialog. Only setCancelable and setOnDismissListener act on the dialog at once, so they do not
 * depend on build().
 */
package com.cytavel.hitch.business.main.common.view

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible

class HitchSimpleDialog(var context: Context) {

    /**
     * Each instance inflates its own view and creates its own dialog. Calling build() again
     * re-applies the current settings to the same views and returns the same dialog.
     */
    inner class Builder {
        /**
         * Created once in init and shared by the click lambdas, which receive it so callers can
         * dismiss it themselves.
         */
        private val dialog: EasyBikeDialog
        private var title: String = ""
        private var content: String = ""
        private var titleUnit: Int = TypedValue.COMPLEX_UNIT_SP
        private var contentUnit: Int = TypedValue.COMPLEX_UNIT_SP
        private var titleTextSize: Float = 18f
        private var contentTextSize: Float = 14f
        /**
         * Defaults come from string resources. confirmText and positiveText start with the same
         * resource.
         */
        private var confirmText: String = context.getString(R.string.hitch_confirm)
        private var positiveText: String = context.getString(R.string.hitch_confirm)
        private var negativeText: String = context.getString(R.string.hitch_cancel)
        /**
         * Assigned in findView, which init calls before anything else can reach them, so they are
         * always initialised before build().
         */
        private lateinit var tvConfirm: TextView
        private lateinit var tvPositive: TextView
        private lateinit var tvNegative: TextView
        private lateinit var tvTitle: TextView
        private lateinit var tvContent: TextView
        private lateinit var llClick: LinearLayout
        private var confirmClick: ((EasyBikeDialog) -> Unit)? = null
        private var positiveClick: ((EasyBikeDialog) -> Unit)? = null
        private var negativeClick: ((EasyBikeDialog) -> Unit)? = null
        /**
         * When true, build() shows only tvConfirm and hides llClick. Otherwise it shows llClick
         * and hides tvConfirm.
         */
        private var isSingleBtn: Boolean = false

        init {
            val view = View.inflate(context, R.layout.hitch_dialog_simple_dialog, null)
            findView(view)
            val builder = EasyBikeDialog.Builder(context)
            builder.setView(view)
            // Cancelable defaults to true, but setCancelable can override it later.
            // Canceled-on-touch-outside has no setter here.
            builder.setCancelable(true)
            builder.setCanceledOnTouchOutside(true)
            builder.setWidthRatio(0.8f)
            dialog = builder.create()
        }

        private fun findView(view: View) {
            tvConfirm = view.findViewById(R.id.tv_confirm)
            tvPositive = view.findViewById(R.id.tv_positive)
            tvNegative = view.findViewById(R.id.tv_negative)
            tvTitle = view.findViewById(R.id.tv_title)
            tvContent = view.findViewById(R.id.tv_content)
            llClick = view.findViewById(R.id.ll_click)
        }

        fun build(): EasyBikeDialog {
            if (isSingleBtn) {
                tvConfirm.makeVisible()
                llClick.makeGone()
            } else {
                tvConfirm.makeGone()
                llClick.makeVisible()
            }
            // An empty title or content hides its TextView. Both default to "", so the title stays
            // hidden unless setTitle is given non-empty text.
            tvTitle.visibility = if (!TextUtils.isEmpty(title)) View.VISIBLE else View.GONE
            tvContent.visibility = if (!TextUtils.isEmpty(content)) View.VISIBLE else View.GONE
            tvTitle.text = title
            tvContent.text = content
            tvConfirm.text = confirmText
            tvPositive.text = positiveText
            tvNegative.text = negativeText
            tvTitle.setTextSize(titleUnit, titleTextSize)
            tvContent.setTextSize(contentUnit, contentTextSize)
            // A null callback makes the click do nothing. None of these listeners dismisses the
            // dialog, so each callback must do that itself if needed.
            tvConfirm.setOnClickListener { confirmClick?.invoke(dialog) }
            tvPositive.setOnClickListener { positiveClick?.invoke(dialog) }
            tvNegative.setOnClickListener { negativeClick?.invoke(dialog) }
            return dialog
        }

        fun isSingleBtn(isSingleBtn: Boolean): Builder {
            this.isSingleBtn = isSingleBtn
            return this
        }

        /**
         * Goes straight to the dialog rather than waiting for build(), replacing the true set in
         * init.
         */
        fun setCancelable(isCancelable: Boolean): Builder {
            dialog.setCancelable(isCancelable)
            return this
        }

        fun setConfirmClick(confirmClick: ((EasyBikeDialog) -> Unit)? = null): Builder {
            this.confirmClick = confirmClick
            return this
        }

        fun setConfirmText(confirmText: String): Builder {
            this.confirmText = confirmText
            return this
        }

        fun setContent(content: String): Builder {
            this.content = content
            return this
        }

        /**
         * Keeps the current unit, which is SP unless set otherwise. For example, 16f gives 16sp.
         */
        fun setContentTextSize(contentTextSize: Float): Builder {
            this.contentTextSize = contentTextSize
            return this
        }

        /**
         * contentUnit is a TypedValue COMPLEX_UNIT_* constant that is passed to
         * TextView.setTextSize in build().
         */
        fun setContentTextSize(contentUnit: Int, contentTextSize: Float): Builder {
            this.contentTextSize = contentTextSize
            this.contentUnit = contentUnit
            return this
        }

        fun setNegativeClick(negativeClick: ((EasyBikeDialog) -> Unit)? = null): Builder {
            this.negativeClick = negativeClick
            return this
        }

        fun setNegativeText(negativeText: String): Builder {
            this.negativeText = negativeText
            return this
        }

        fun setOnDismissListener(dismissListener: (() -> Unit)? = null): Builder {
            // Installed on the dialog immediately. A later call replaces the listener, and a null
            // argument leaves a listener that does nothing.
            dialog.setOnDismissListener { dismissListener?.invoke() }
            return this
        }

        fun setPositiveClick(positiveClick: ((EasyBikeDialog) -> Unit)? = null): Builder {
            this.positiveClick = positiveClick
            return this
        }

        fun setPositiveText(positiveText: String): Builder {
            this.positiveText = positiveText
            return this
        }

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        /**
         * Like setContentTextSize(Float), this keeps the existing titleUnit, which is SP by
         * default.
         */
        fun setTitleTextSize(titleTextSize: Float): Builder {
            this.titleTextSize = titleTextSize
            return this
        }

        fun setTitleTextSize(titleUnit: Int, titleTextSize: Float): Builder {
            this.titleTextSize = titleTextSize
            this.titleUnit = titleUnit
            return this
        }

    }

}
