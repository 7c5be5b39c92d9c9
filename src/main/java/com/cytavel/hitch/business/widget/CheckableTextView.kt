/*
 * A text view that implements Checkable and exposes its checked flag as the state_checked drawable
 * state, so selector backgrounds and text colours follow it; each setChecked call is also reported
 * to an optional listener.
 */
package com.cytavel.hitch.business.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatTextView

class CheckableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    AppCompatTextView(context, attrs, defStyleAttr), Checkable {

    private var mChecked: Boolean = false

    override fun isChecked(): Boolean {
        return mChecked
    }

    private var checkChangeListener:((Boolean)-> Unit)? = null

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is requested so mergeDrawableStates has room to add state_checked without
        // overflowing the array.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (isChecked) {
            View.mergeDrawableStates(drawableState, CHECKED_STATE_SET)
        }
        return drawableState
    }

    fun setCheckChangeListener(callback : ((Boolean)-> Unit)?){
        checkChangeListener = callback
    }

    override fun setChecked(checked: Boolean) {
        mChecked = checked
        // Makes the view rebuild its drawable state through onCreateDrawableState.
        refreshDrawableState()
        // The listener fires on every call, including when the value does not change.
        checkChangeListener?.invoke(mChecked)
    }

    override fun toggle() {
        // Goes through the isChecked property setter, i.e. setChecked, so toggling also refreshes
        // the state and notifies the listener.
        isChecked = !mChecked
    }

    companion object {
        private val CHECKED_STATE_SET = intArrayOf(android.R.attr.state_checked)
    }
}
