/*
 * Creates a new PoiPageStarter bound to the chat activity on each call, via its dynamic builder.
 */
package com.cytavel.hitch.business.im.chat

import com.cytavel.mapcommon.poi.PoiPageStarter

internal class PoiPageStarterInitializer(private val activity: HitchChatActivity) :
    () -> PoiPageStarter {
    override fun invoke(): PoiPageStarter {
        return PoiPageStarter.DynamicBuilder().setActivity(activity).build()
    }
}
