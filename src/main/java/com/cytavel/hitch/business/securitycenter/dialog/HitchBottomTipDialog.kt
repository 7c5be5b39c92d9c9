/*
 * Shows a bottom-sheet tip with a title, a subtitle and up to two buttons, and is set up only
 * through Builder. Builder collects the values, and build() copies them into a new dialog and sets
 * built. onViewCreated then pushes the values into the views, using bindButton for each button.
 * The values live only in fields, so a dialog restored from saved state with built still false
 * dismisses itself instead of showing empty text.
 */
package com.cytavel.hitch.business.securitycenter.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import kotlinx.android.synthetic.main.hitch_dialog_bottom_tip.*

class HitchBottomTipDialog : HitchBaseDialog() {

    // Copied from Builder in build(); a null title leaves the TextView empty.
    private var title: String? = null
    // Applied through TextView.textSize, which treats the number as scaled pixels; null keeps the
    // size from the layout.
    private var titleSize: Int? = null
    private var subtitle: String? = null
    private var subtitleSize: Int? = null
    // A color int passed straight to setTextColor, not a resource id; null keeps the layout's
    // color.
    private var subtitleColor: Int? = null
    private var leftButtonText: String? = null
    // The action receives the dialog itself, so it decides whether to call dismiss(); when an
    // action is set, a click does not close the dialog by itself.
    private var leftButtonAction: ((HitchBottomTipDialog) -> Unit)? = null
    private var rightButtonText: String? = null
    private var rightButtonAction: ((HitchBottomTipDialog) -> Unit)? = null
    // True only on an instance made by Builder.build(); an instance recreated by the system stays false.
    private var built = false

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_bottom_tip
    }

    override fun getTheme(): Int {
        return R.style.hitch_dialog_theme
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The builder values and actions are not kept across recreation, so a recreated dialog closes.
        if (savedInstanceState != null && !built) {
            dismiss()
            return
        }
        tvTitle.text = title
        titleSize?.let { tvTitle.textSize = it.toFloat() }
        tvSubtitle.text = subtitle
        subtitleSize?.let { tvSubtitle.textSize = it.toFloat() }
        subtitleColor?.let { tvSubtitle.setTextColor(it) }
        // The two buttons are bound independently; for example, setting only rightButtonText shows
        // a single right button and hides the left one.
        bindButton(tvLeftButton, leftButtonText, leftButtonAction)
        bindButton(tvRightButton, rightButtonText, rightButtonAction)
    }


    // A button without text is hidden; a button without an action just closes the dialog.
    private fun bindButton(view: TextView, text: String?, action: ((HitchBottomTipDialog) -> Unit)?) {
        // isNullOrEmpty treats both null and "" as missing, so an empty label hides the button
        // too.
        if (text.isNullOrEmpty()) {
            view.makeGone()
        } else {
            view.makeVisible()
            view.text = text
            if (action != null) {
                view.setOnClickListener { action(this@HitchBottomTipDialog) }
            } else {
                view.setOnClickListener { dismiss() }
            }
        }
    }


    // Mutable holder for the dialog settings. The text fields can be assigned directly or through
    // the chained setters, while button text and actions are private and reachable only through
    // the button setters.
    class Builder {

        var title: String? = null
        var titleSize: Int? = null
        var subtitle: String? = null
        var subtitleSize: Int? = null
        var subtitleColor: Int? = null
        private var leftButtonText: String? = null
        private var leftButtonAction: ((HitchBottomTipDialog) -> Unit)? = null
        private var rightButtonText: String? = null
        private var rightButtonAction: ((HitchBottomTipDialog) -> Unit)? = null

        /**
         * Returns Unit, unlike the chained setters below, so it cannot be chained; leaving out
         * action makes the button only close the dialog.
         */
        fun setLeftButton(text: String?, action: ((HitchBottomTipDialog) -> Unit)? = null) {
            leftButtonText = text
            leftButtonAction = action
        }

        fun setRightButton(text: String?, action: ((HitchBottomTipDialog) -> Unit)? = null) {
            rightButtonText = text
            rightButtonAction = action
        }

        // Chained forms of the same fields: positive/confirm is the right button, negative/cancel the left.
        fun setTitle(title: String?) = apply { this.title = title }

        fun setSubtitle(subtitle: String?) = apply { this.subtitle = subtitle }

        /**
         * Alias of setSubtitle; content and subtitle are the same field.
         */
        fun setContent(content: String?) = setSubtitle(content)

        fun setPositiveButton(text: String?, action: ((HitchBottomTipDialog) -> Unit)? = null) = apply { setRightButton(text, action) }

        fun setNegativeButton(text: String?, action: ((HitchBottomTipDialog) -> Unit)? = null) = apply { setLeftButton(text, action) }

        fun setConfirmButton(text: String?, action: ((HitchBottomTipDialog) -> Unit)? = null) = setPositiveButton(text, action)

        fun setCancelButton(text: String?, action: ((HitchBottomTipDialog) -> Unit)? = null) = setNegativeButton(text, action)

        /**
         * Each call makes a new dialog holding the current values. Because the fields are assigned
         * rather than linked, later changes to the Builder do not reach a dialog that was already
         * built.
         */
        fun build(): HitchBottomTipDialog {
            return HitchBottomTipDialog().apply {
                title = this@Builder.title
                titleSize = this@Builder.titleSize
                subtitle = this@Builder.subtitle
                subtitleSize = this@Builder.subtitleSize
                subtitleColor = this@Builder.subtitleColor
                leftButtonText = this@Builder.leftButtonText
                leftButtonAction = this@Builder.leftButtonAction
                rightButtonText = this@Builder.rightButtonText
                rightButtonAction = this@Builder.rightButtonAction
                // Marks the instance as configured, which lets onViewCreated tell it apart from a
                // copy recreated from saved state.
                built = true
            }
        }

    }


}
