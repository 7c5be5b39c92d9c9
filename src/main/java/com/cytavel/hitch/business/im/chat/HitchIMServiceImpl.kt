package com.cytavel.hitch.business.im.chat

import android.content.Context
import android.content.Intent
import com.cytavel.hitch.business.main.driver.HitchDriverAuthFailActivity

/**
 * The IM module's ways into other screens. A driver whose safety check failed (the chat's error
 * codes) is routed on to the driver auth failure screen; queryId, the chat's order, goes along.
 */
class HitchIMServiceImpl private constructor() {

    fun findShiftRouttingIntent(context: Context, queryId: String): Intent =
        Intent(context, HitchDriverAuthFailActivity::class.java).putExtra("queryId", queryId)

    companion object {
        val instance: HitchIMServiceImpl by lazy { HitchIMServiceImpl() }
    }
}
