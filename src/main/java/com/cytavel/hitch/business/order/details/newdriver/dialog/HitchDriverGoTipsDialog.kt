/*
 * A bottom-sheet confirmation dialog with a title, subtitle, two text buttons and a close icon.
 * The init block inflates the layout and sets it as content, so setConfirmDialog can find its
 * views right after construction. Callers pass the texts and callbacks through setConfirmDialog
 * and then show the dialog.
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.utils.runNoQuickClick

/**
 * 行前提醒相关弹框
 */
class HitchDriverGoTipsDialog(
        context: Context
) : BottomSheetDialog(context, R.style.VehicleNaviSelectDialogStyle) {

    init {
        val contentView = View.inflate(context, R.layout.hitch_dialog_driver_go_tips, null)
        setContentView(contentView)
    }


    fun setConfirmDialog(title: String,
                         subTitle: String,
                         leftButton: String,
                         rightButton: String,
                         leftAction: (() -> Unit)? = null,
                         rightAction: (() -> Unit)? = null) {
        with(findViewById<TextView>(R.id.tvTitle)) {
            this?.text = title
        }

        with(findViewById<TextView>(R.id.tvSubTitle)) {
            this?.text = subTitle
        }


        with(findViewById<TextView>(R.id.tvLeft)) {
            this?.text = leftButton
        }

        with(findViewById<TextView>(R.id.tvRight)) {
            this?.text = rightButton
        }

        // Each button runs its optional callback inside runNoQuickClick and then dismisses, so the
        // callback runs while the dialog is still showing. Any view missing from the layout is
        // skipped by the safe call.
        findViewById<TextView>(R.id.tvLeft)?.setOnClickListener { runNoQuickClick { leftAction?.invoke();dismiss() } }
        findViewById<ImageView>(R.id.ivClose)?.setOnClickListener { runNoQuickClick { dismiss() } }
        findViewById<TextView>(R.id.tvRight)?.setOnClickListener { runNoQuickClick { rightAction?.invoke();dismiss() } }
    }
}
