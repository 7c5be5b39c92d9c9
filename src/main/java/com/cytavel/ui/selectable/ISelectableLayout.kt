package com.cytavel.ui.selectable

import android.util.AttributeSet
import android.view.View

/**
 * A layout that dims and shrinks while pressed; HMUISelectableViewHelper does the work.
 */
interface ISelectableLayout {
    fun initViewHelper(target: View, attrs: AttributeSet?)
    fun getViewHelper(): HMUISelectableViewHelper?
    fun setViewHelper(viewHelper: HMUISelectableViewHelper?)
    fun setAlphaEnable(enable: Boolean)
    fun setChangeWhenDisable(enable: Boolean)
    fun setDelayWhenAlphaRecover(delayMS: Long)
    fun setDisableAlpha(alpha: Float)
    fun setPressScaleDuration(duration: Long)
    fun setPressedAlpha(alpha: Float)
    fun setPressedScale(percent: Float)
    fun setReleaseScaleDuration(duration: Long)
    fun setScaleEnable(enable: Boolean)
    fun setScaleWithAnimation(withAnimation: Boolean)
    fun setSelectPressedView(list: MutableList<Int>)
}
