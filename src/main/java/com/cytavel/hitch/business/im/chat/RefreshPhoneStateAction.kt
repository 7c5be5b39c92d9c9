/*
 * Refreshes the phone state by simulating a tap on the phone icon, so its own click handler runs.
 */
package com.cytavel.hitch.business.im.chat

import android.widget.ImageView
import com.cytavel.hellobikeatlas.R

internal class RefreshPhoneStateAction(private val activity: HitchChatActivity) : () -> Unit {
    override fun invoke() {
        // Nothing happens if the icon is not found.
        activity.findViewById<ImageView>(R.id.phoneIV)?.let {
            it.performClick()
        }
    }
}
