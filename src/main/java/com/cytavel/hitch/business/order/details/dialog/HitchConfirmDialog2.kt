/*
 * Shows a bottom-sheet confirmation with a title, an image loaded by Glide from a URL, an optional
 * close icon and two buttons whose widths follow a weight pair. onViewCreated first applies the
 * cancelable flag and then calls bindViews, which finds each view, fills it and routes its clicks
 * through runNoQuickClick. Each of the three click handlers runs its optional callback first and
 * then dismisses the dialog, so a callback still runs while the dialog is showing.
 */
package com.cytavel.hitch.business.order.details.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glideMock.Glide
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.vehicle.ui.iconfont.IconFontTextView

/**
 * All content and callbacks come in through the constructor and are held only in these fields, and
 * buttonRatio is read as the left and right button weights.
 */
class HitchConfirmDialog2(private val title: CharSequence,
                          private val imgUrl: String,
                          private val leftButton: CharSequence,
                          private val rightButton: CharSequence,
                          private var leftClickCallback: (() -> Unit)? = null,
                          private var rightClickCallback: (() -> Unit)? = null,
                          private val closeClickCallback: (() -> Unit)? = null,
                          private val buttonRatio: Pair<Int, Int>, //leftBtnWeight, rightBtnWeight
                          private val closeVisible: Boolean = false,
                          private val cancelable: Boolean = false) : HitchBaseDialog() {

    override fun useBottomSheet(): Boolean = true

    override fun getContentViewId(): Int = R.layout.hitch_dialog_confirm2

    override fun getTheme(): Int = R.style.HitchBottomSheetDialogTheme


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back-press cancelling and outside-touch cancelling are both driven by the same
        // cancelable flag, which defaults to false.
        isCancelable = cancelable
        setCanceledOnTouchOutside(cancelable)
        bindViews()
    }

    /**
     * Each lookup is null-safe, so a view that is missing from the layout, or a call made before
     * the view exists, is simply skipped.
     */
    fun bindViews() {
        view?.findViewById<TextView>(R.id.tvTitle)?.let {
            it.text = title
        }

        // The image is loaded only when the fragment has a context and the layout contains ivImg.
        context?.let { ctx -> view?.findViewById<ImageView>(R.id.ivImg)?.let { Glide.with(ctx).load(imgUrl).into(it) } }

        view?.findViewById<IconFontTextView>(R.id.ivClose)?.let {
            it.setVisibleOrGone(closeVisible)
            it.setOnClickListener { v -> runNoQuickClick { onCloseClick(v) } }
        }

        view?.findViewById<TextView>(R.id.tvLeftButton)?.let {
            (it.layoutParams as LinearLayout.LayoutParams).apply {
                // A weight of zero or less falls back to 1: for example, a ratio of (0, 2) gives
                // the left button weight 1 and the right button weight 2. The cast requires the
                // button's parent to be a LinearLayout.
                weight = buttonRatio.first.toFloat().takeIf { v -> v > 0f } ?: 1f
                // The params object is assigned back to the view so that the changed weight is
                // applied.
                it.layoutParams = this
            }
            it.text = leftButton
            it.setOnClickListener { v -> runNoQuickClick { onLeftButtonClick(v) } }
        }

        view?.findViewById<TextView>(R.id.tvRightButton)?.let {
            (it.layoutParams as LinearLayout.LayoutParams).apply {
                weight = buttonRatio.second.toFloat().takeIf { v -> v > 0f } ?: 1f
                it.layoutParams = this
            }
            it.text = rightButton
            it.setOnClickListener { v -> runNoQuickClick { onRightButtonClick(v) } }
        }
    }

    private fun onCloseClick(view: View) {
        closeClickCallback?.invoke()
        dismiss()
    }


    private fun onLeftButtonClick(view: View) {
        leftClickCallback?.invoke()
        dismiss()
    }

    private fun onRightButtonClick(view: View) {
        rightClickCallback?.invoke()
        dismiss()
    }
}
