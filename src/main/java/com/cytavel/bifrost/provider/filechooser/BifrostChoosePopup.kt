/*
 * Shows a popup anchored to the bottom, built from the cytavel_bifrost_choose_pop layout, that
 * lets the user choose between the camera and the photo album and passes that choice to a
 * BiFrostChooseListener. The camera and album buttons only call the listener and leave the popup
 * open, while the cancel and close buttons dismiss it. The show and dismiss animations slide the
 * content vertically by its own height over 200 ms.
 */
package com.cytavel.bifrost.provider.filechooser

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import com.cytavel.hellobikeatlas.R
import razerdp.basepopup.BasePopupWindow

class BifrostChoosePopup(context: Context, listener: BiFrostChooseListener): BasePopupWindow(context) {

    init {
        setBlurBackgroundEnable(false)
        setOutSideDismiss(true)
        popupGravity  = Gravity.BOTTOM
        findViewById<View>(R.id.tv_camera).setOnClickListener {
            listener.onChooseFromCamera()
        }
        findViewById<View>(R.id.tv_photo).setOnClickListener {
            listener.onChooseFromAlbum()
        }
        findViewById<View>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<View>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.cytavel_bifrost_choose_pop)
    }

    /**
     * Moves the content from its resting place down by one full height of itself, so it slides out
     * past the bottom edge.
     */
    override fun onCreateDismissAnimation(width: Int, height: Int): Animation {
        return TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            1f
        ).apply {
            duration = 200
        }
    }

    override fun onCreateShowAnimation(): Animation {
        return TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            1f,
            Animation.RELATIVE_TO_SELF,
            0f
        ).apply {
            duration = 200
        }
    }

    interface BiFrostChooseListener {
        fun onChooseFromCamera()
        fun onChooseFromAlbum()
    }
}
