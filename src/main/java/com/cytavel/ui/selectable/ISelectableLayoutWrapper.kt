package com.cytavel.ui.selectable

import android.util.AttributeSet
import android.view.View

/**
 * Holds the HMUISelectableViewHelper of one selectable layout and passes the settings on to it.
 */
class ISelectableLayoutWrapper : ISelectableLayout {

    private var viewHelper: HMUISelectableViewHelper? = null

    override fun initViewHelper(target: View, attrs: AttributeSet?) {
        viewHelper = HMUISelectableViewHelper(target)
    }

    override fun getViewHelper(): HMUISelectableViewHelper? = viewHelper

    override fun setViewHelper(viewHelper: HMUISelectableViewHelper?) {
        this.viewHelper = viewHelper
    }

    override fun setAlphaEnable(enable: Boolean) {
        viewHelper?.alphaEnable = enable
    }

    override fun setChangeWhenDisable(enable: Boolean) {
        viewHelper?.changeWhenDisable = enable
    }

    override fun setDelayWhenAlphaRecover(delayMS: Long) {
        viewHelper?.delayWhenAlphaRecover = delayMS
    }

    override fun setDisableAlpha(alpha: Float) {
        viewHelper?.disableAlpha = alpha
    }

    override fun setPressScaleDuration(duration: Long) {
        viewHelper?.pressScaleDuration = duration
    }

    override fun setPressedAlpha(alpha: Float) {
        viewHelper?.pressedAlpha = alpha
    }

    override fun setPressedScale(percent: Float) {
        viewHelper?.pressedScale = percent
    }

    override fun setReleaseScaleDuration(duration: Long) {
        viewHelper?.releaseScaleDuration = duration
    }

    override fun setScaleEnable(enable: Boolean) {
        viewHelper?.scaleEnable = enable
    }

    override fun setScaleWithAnimation(withAnimation: Boolean) {
        viewHelper?.scaleWithAnimation = withAnimation
    }

    override fun setSelectPressedView(list: MutableList<Int>) {
        viewHelper?.selectPressedViewIds = list
    }
}
