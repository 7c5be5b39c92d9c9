/*
 * Gives a FrameLayout the ISelectableLayout behavior by forwarding the helper accessors and each
 * setter to its own ISelectableLayoutWrapper. The wrapper receives this view and its attributes in
 * the init block, so it is ready before any setter runs. Only setPressed adds work: it calls the
 * base version and then notifies the current helper.
 */
package com.cytavel.ui.selectable

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class HMUISelectableFrameLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ISelectableLayout {

    var attrs: AttributeSet? = attrs

    /**
     * Must stay above init, because property initializers and init blocks run top to bottom and
     * initViewHelper reads this field.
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
     * If the wrapper holds no helper, only the base pressed state changes; otherwise the helper
     * gets this view and the new state after the base update.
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
