/*
 * Shows a bottom-sheet confirmation with a title, an optional subtitle and two buttons whose
 * texts, callbacks and width weights come straight from the constructor. onViewCreated makes the
 * dialog non-cancelable before init binds the views. Back presses and outside taps therefore leave
 * it open. Each button runs its callback, if set, and then dismisses.
 */
package com.cytavel.hitch.business.order.details.dialog

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.runNoQuickClick

open class HitchConfirmDialog(
    private val title: CharSequence,
    private val subTitle: CharSequence,
    private val leftButton: CharSequence,
    private val rightButton: CharSequence,
    private var leftClickCallback: (() -> Unit)? = null,
    private var rightClickCallback: (() -> Unit)? = null,
    private var buttonRatio: Pair<Int, Int> = 1 to 1
) : HitchBaseDialog() {

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_confirm
    }

    /**
     * Every instance returns this same bottom-sheet style.
     */
    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme;
    }

    override fun useBottomSheet(): Boolean {
        return true;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both settings are applied before binding, so neither the back key nor a touch outside
        // closes the dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        init()
    }

    private fun init() {
        view?.findViewById<TextView>(R.id.tvTitle)?.text = title

        // An empty subtitle hides its view instead of showing a blank line.
        val subTitleContent = if (subTitle.isEmpty()) null else subTitle

        view?.findViewById<TextView>(R.id.tvSubTitle)?.let {
            if (subTitleContent == null) {
                it.makeGone()
            } else {
                it.text = subTitleContent
                it.makeVisible()
            }
        }

        // When view is null nothing is bound, and each lookup is guarded on its own.
        view?.findViewById<TextView>(R.id.tvLeftButton)?.let {
            // The cast needs the button's parent to be a LinearLayout, or it throws
            // ClassCastException. Non-positive weights fall back to 1, so 0 to 2 gives weights 1
            // and 2, and the default 1 to 1 splits evenly.
            val lp = it.layoutParams as LinearLayout.LayoutParams
            lp.weight = if (buttonRatio.first > 0) buttonRatio.first.toFloat() else 1F
            it.layoutParams = lp
            it.text = leftButton
            it.setOnClickListener {
                runNoQuickClick {
                    // The callback runs before dismiss, so it still sees the dialog showing.
                    leftClickCallback?.invoke()
                    dismiss()
                }
            }
        }

        view?.findViewById<TextView>(R.id.tvRightButton)?.let {
            val lp = it.layoutParams as LinearLayout.LayoutParams
            // Follows the same weight rule as the left button, using the second value of the pair.
            lp.weight = if (buttonRatio.second > 0) buttonRatio.second.toFloat() else 1F
            it.layoutParams = lp
            it.text = rightButton
            it.setOnClickListener {
                runNoQuickClick {
                    rightClickCallback?.invoke()
                    dismiss()
                }
            }
        }
    }
}
