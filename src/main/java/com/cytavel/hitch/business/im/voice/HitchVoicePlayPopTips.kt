/*
 * Shows two popups for voice message playback: a menu offering the other play mode, and a
 * full-screen hint naming the current mode. Tapping the menu entry reports the new mode, closes
 * the menu and opens the hint. Each popup is kept in its own field, so a call made while that
 * popup is still showing returns without creating another.
 */
package com.cytavel.hitch.business.im.voice

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.cytavel.hellobikeatlas.R
import com.cytavel.publicbundle.utils.DeviceUtil
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HitchVoicePlayPopTips(private val context: Context) {
    private var modePopup: PopupWindow? = null
    private var tipsPopup: PopupWindow? = null

    fun showModeMenu(
        rootView: View,
        mode: Int,
        onSelected: ((Int) -> Unit)? = null
    ) {
        val popup = modePopup
        if (popup != null && popup.isShowing) return

        val view = View.inflate(context, R.layout.hitch_popup_voice_play_mode, null)
        // The menu always offers the opposite of the mode passed in: MODE_EARPIECE yields
        // MODE_SPEAKER, and any other value, including unknown ones, yields MODE_EARPIECE.
        val nextMode = if (mode == MODE_EARPIECE) {
            view.findViewById<TextView>(R.id.tvChoose)?.text =
                context.getString(R.string.hitch_voice_play_in_call)
            MODE_SPEAKER
        } else {
            view.findViewById<TextView>(R.id.tvChoose)?.text =
                context.getString(R.string.hitch_voice_play_in_speaker)
            MODE_EARPIECE
        }

        // Order on tap: the caller is told first, then the menu is dismissed, then the hint is
        // shown for the chosen mode.
        view.findViewById<TextView>(R.id.tvChoose)?.setOnClickListener {
            onSelected?.invoke(nextMode)
            modePopup?.dismiss()
            showPlayTips(rootView, nextMode)
        }

        modePopup = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            isOutsideTouchable = true
            showAsDropDown(rootView, 0, -DeviceUtil.a(context, 80f))
        }
    }

    fun showPlayTips(rootView: View, currentMode: Int? = MODE_SPEAKER) {
        val popup = tipsPopup
        if (popup != null && popup.isShowing) return

        val view = View.inflate(context, R.layout.hitch_popup_voice_play_tips, null)
        view.findViewById<TextView>(R.id.tvPlayMode).text =
            if (currentMode == MODE_SPEAKER) "当前为听筒播放模式" else "当前为扬声器播放模式"

        tipsPopup = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            isFocusable = true
            isOutsideTouchable = false
            // The hint takes no touches and cannot be tapped away, so only the delayed dismissal
            // below closes it.
            isTouchable = false
            showAsDropDown(rootView, 0, -DeviceUtil.a(context, 50f))
        }

        (context as? LifecycleOwner)?.lifecycleScope?.launch {
            // This runs only when the context is a LifecycleOwner. After 3000 ms it closes
            // whatever popup tipsPopup then holds, and the lifecycle scope drops it if the owner
            // is destroyed first.
            delay(3000)
            tipsPopup?.dismiss()
        }
    }

    companion object Companion {
        const val MODE_SPEAKER = 0
        const val MODE_EARPIECE = 3
    }
}
