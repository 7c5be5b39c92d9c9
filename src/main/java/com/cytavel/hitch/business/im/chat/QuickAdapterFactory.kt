/*
 * Singleton factory that returns a fresh temporary message adapter each time it is invoked.
 */
package com.cytavel.hitch.business.im.chat

import com.cytavel.hitch.business.im.chat.adapter.HitchTempMsgAdapter

internal object QuickAdapterFactory : () -> HitchTempMsgAdapter {
    override fun invoke(): HitchTempMsgAdapter {
        return HitchTempMsgAdapter()
    }
}
