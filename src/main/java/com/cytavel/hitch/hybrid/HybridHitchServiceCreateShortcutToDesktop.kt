/*
 * Turns a JS call into a pinned desktop shortcut: it parses the call's model, opens the given web
 * url, waits a second, then builds a view intent for a deep link and hands it to addShortcut. A
 * missing name or link falls back to a default, while a missing model or url ends the call without
 * doing anything. Any exception is swallowed, so the JS side gets no error.
 */
package com.cytavel.hitch.hybrid

import android.content.Intent
import android.net.Uri
import com.dalbelio.hybrid.JsCallProto
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.model.userpage.model.entity.ShortcutEntity
import com.cytavel.hitch.utils.addShortcut
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.delay

/**
 * 快捷方式
 */
internal suspend fun HybridHitchService.createShortcutToDesktopSuspend(jsCallProto: JsCallProto) {
    try {
        val shortcutModel = JsonWrapper.fromJsonOrNull(jsCallProto.model, ShortcutEntity::class.java)
        if (shortcutModel == null) {
            return
        }
        val name = shortcutModel.name ?: "示例出行"
        val uriString = shortcutModel.uriString ?: "${schemeAndHost}/hitch?tab=2"
        // Unlike name and uriString, a missing url has no fallback, so no page opens and no
        // shortcut is made.
        val url = shortcutModel.url ?: return
        HitchWebStarter.start(activity, url)
        // Suspends for one second between opening the page and adding the shortcut, without
        // blocking the thread.
        delay(1000)
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(uriString)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            addCategory(Intent.CATEGORY_DEFAULT)
        }
        // Null when the main config is absent, and it is passed to addShortcut as is.
        val shortName = MainConfigMgr.getMainConfigInfo()?.hitchPersonProfileName
        addShortcut(
            activity,
            name,
            intent,
            shortName,
            { }
        )
    } catch (_: Exception) {

    }
}
