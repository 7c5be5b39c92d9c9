/*
 * Returns a constant color int, reparsed from the hex literal each call.
 */
package com.cytavel.hitch.business.im.chat.adapter

import android.graphics.Color

internal object HitchChatAdapterColor549EE7 : () -> Int {

    override fun invoke(): Int {
        return Color.parseColor("#FF549EE7")
    }

}
