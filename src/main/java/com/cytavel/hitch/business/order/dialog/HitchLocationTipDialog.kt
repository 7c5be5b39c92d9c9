/*
 * A bottom-sheet tip dialog with two buttons whose click behaviour callers supply through Builder.
 * Builder holds optional left and right callbacks and copies them into a new dialog in build().
 * onViewCreated then binds each button through bindButton. Each callback receives the dialog
 * itself, so closing it is up to the callback.
 */
package com.cytavel.hitch.business.order.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog

class HitchLocationTipDialog : HitchBaseDialog() {

    /**
     * Set only by Builder.build, and kept in memory rather than in the arguments.
     */
    private var leftAction: ((HitchLocationTipDialog) -> Unit)? = null
    private var rightAction: ((HitchLocationTipDialog) -> Unit)? = null

    class Builder {
        private var leftAction: ((HitchLocationTipDialog) -> Unit)? = null
        private var rightAction: ((HitchLocationTipDialog) -> Unit)? = null

        /**
         * Calling this with no argument resets the action to null. It returns Unit, so calls
         * cannot be chained.
         */
        fun setLeftAction(action: ((HitchLocationTipDialog) -> Unit)? = null) {
            leftAction = action
        }

        fun setRightAction(action: ((HitchLocationTipDialog) -> Unit)? = null) {
            rightAction = action
        }

        /**
         * Each call creates a new dialog with the builder's current actions.
         */
        fun build(): HitchLocationTipDialog {
            return HitchLocationTipDialog().apply {
                leftAction = this@Builder.leftAction
                rightAction = this@Builder.rightAction
            }
        }
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    // Without an action the button just dismisses the dialog
    private fun bindButton(view: TextView, action: ((HitchLocationTipDialog) -> Unit)?) {
        // also returns the non-null action, so the run branch executes only when the action is
        // null.
        action?.also { buttonAction ->
            view.setOnClickListener { onButtonClick(buttonAction, it) }
        } ?: kotlin.run {
            view.setOnClickListener { onCloseClick(it) }
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onButtonClick(action: (HitchLocationTipDialog) -> Unit, view: View) {
        // The dialog stays open unless the action itself dismisses it.
        action.invoke(this)
    }

    override fun getContentViewId(): Int = R.layout.hitch_dialog_location_tip

    override fun getTheme(): Int = R.style.hitch_dialog_theme

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        bindButton(requireView().findViewById(R.id.tvLeftButton), leftAction)
        bindButton(requireView().findViewById(R.id.tvRightButton), rightAction)
    }

}
