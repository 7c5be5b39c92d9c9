/*
 * Makes a ConstraintLayout selectable by implementing ISelectableLayout and handing each of its
 * setters and the helper getter to a privately owned ISelectableLayoutWrapper. Construction passes
 * this view and its attributes to the wrapper through initViewHelper. setPressed is the one
 * override that does more than delegate: it updates the normal pressed state, then reports the
 * change to whatever helper the wrapper currently holds.
 */
package com.cytavel.ui.selectable

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

class HMUISelectableConstraintLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ISelectableLayout {

    var attrs: AttributeSet? = attrs

    /**
     * Declared before the init block because Kotlin runs property initializers and init blocks in
     * source order; if it were moved below, initViewHelper would meet a null wrapper.
     */
    private val wrapper = ISelectableLayoutWrapper()

    init {
        initViewHelper(this, attrs)
    }

    override fun initViewHelper(target: View, attrs: AttributeSet?) {
        wrapper.initViewHelper(target, attrs)
    }

    override fun getViewHelper(): HMUISelectableViewHelper? {
        return wrapper.getViewHelper()
    }

    override fun setViewHelper(viewHelper: HMUISelectableViewHelper?) {
        wrapper.setViewHelper(viewHelper)
    }

    override fun setAlphaEnable(enable: Boolean) {
        wrapper.setAlphaEnable(enable)
    }

    override fun setChangeWhenDisable(enable: Boolean) {
        wrapper.setChangeWhenDisable(enable)
    }

    override fun setDelayWhenAlphaRecover(delayMS: Long) {
        wrapper.setDelayWhenAlphaRecover(delayMS)
    }

    override fun setDisableAlpha(alpha: Float) {
        wrapper.setDisableAlpha(alpha)
    }

    override fun setPressScaleDuration(duration: Long) {
        wrapper.setPressScaleDuration(duration)
    }

    /**
     * The base call comes first so the helper sees the view already in its new pressed state; with
     * no helper set, nothing else happens.
     */
    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        getViewHelper()?.onPressedChanged(this, pressed)
    }

    override fun setPressedAlpha(alpha: Float) {
        wrapper.setPressedAlpha(alpha)
    }

    override fun setPressedScale(percent: Float) {
        wrapper.setPressedScale(percent)
    }

    override fun setReleaseScaleDuration(duration: Long) {
        wrapper.setReleaseScaleDuration(duration)
    }

    override fun setScaleEnable(enable: Boolean) {
        wrapper.setScaleEnable(enable)
    }

    override fun setScaleWithAnimation(withAnimation: Boolean) {
        wrapper.setScaleWithAnimation(withAnimation)
    }

    override fun setSelectPressedView(list: MutableList<Int>) {
        wrapper.setSelectPressedView(list)
    }
}
