/*
 * Adds selectable behavior to a LinearLayout by implementing ISelectableLayout through an owned
 * ISelectableLayoutWrapper: initViewHelper, getViewHelper, setViewHelper and each tuning setter
 * pass straight to it. The init block hands the wrapper this view and its attributes during
 * construction. setPressed keeps the base behavior and then forwards the new state to the helper,
 * when one is present.
 */
package com.cytavel.ui.selectable

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

class HMUISelectableLinearLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ISelectableLayout {

    var attrs: AttributeSet? = attrs

    /**
     * Order matters here: this initializer must run before init calls initViewHelper, and Kotlin
     * runs them in declaration order.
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
     * Calling super first keeps LinearLayout's pressed handling intact; the helper then gets
     * onPressedChanged with this view, or the call is skipped when getViewHelper returns null.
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
