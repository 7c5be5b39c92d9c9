/*
 * Publishes dynamic app shortcuts from a fixed list, but only when the shortcut_task switch is on
 * and the device runs API 25 or higher. Each shortcut starts PortalActivity twice over: first a
 * back-stack intent, then a view intent that carries the scheme path, any extras and the login
 * flag. The scheme and host in each path come from app meta-data.
 */
package com.cytavel.atlas.application.task

import android.annotation.TargetApi
import android.app.Application
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.MetaDataUtils
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.startup.task.Task

class ShortCutTask(val context: Application) : Task() {

    private fun buildShortCutList(): List<HelloShortcutInfo> {
        val schemeKey = MetaDataUtils.getMetaDataInApp("ROUTE_SCHEME_KEY")
        val hostKey = MetaDataUtils.getMetaDataInApp("ROUTE_HOST_KEY")
        return listOf(HelloShortcutInfo(
            userShortLabel = "我的订单",
            iconResId = R.drawable.app_icon_shortcut_dingdan,
            schemePath = "$schemeKey://$hostKey/hitch/my/order",
            isNeedLogin = true
        ))
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    private fun setupShortcuts() {
        val shortcutManager =
            ContextCompat.getSystemService(context, ShortcutManager::class.java) ?: return
        val backStack: Intent =
            Intent(Intent.ACTION_MAIN, Uri.EMPTY, context, PortalActivity::class.java)
                .setFlags(0x00008000)
        val shortcutInfoList = mutableListOf<ShortcutInfo>()
        val buildShortCutList = buildShortCutList()
        // The list is cut to the system's per-activity limit, and shortcut ids are "id" plus the
        // index, so the first is "id0".
        for (i in 0 until kotlin.math.min(buildShortCutList.size, shortcutManager.maxShortcutCountPerActivity)) {
            val task = buildShortCutList[i]
            val intent = Intent(context, PortalActivity::class.java)
            intent.action = Intent.ACTION_VIEW
            intent.putExtra("schemePath", task.schemePath)
            // The optional bundle is merged before needLogin is set, so needLogin always overrides
            // a bundle key of the same name.
            val bundle = task.bundle ?: Bundle()
            intent.putExtras(bundle)
            intent.putExtra("needLogin", task.isNeedLogin)
            val shortcutInfo =
                ShortcutInfo.Builder(context, "id$i")
                    .setShortLabel(task.userShortLabel)
                    .setLongLabel(task.userShortLabel)
                    .setIcon(Icon.createWithResource(context, task.iconResId))
                    .setIntents(arrayOf(backStack, intent))
                    .build()
            shortcutInfoList.add(shortcutInfo)
        }
        // Assigning dynamicShortcuts replaces the whole published dynamic set with this list.
        shortcutManager.dynamicShortcuts = shortcutInfoList
    }

    override fun run() {
        val switch =
            ConfigCenterManager.getInstance().getSwitchConfig().getValue("shortcut_task", false).get() as Boolean
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && switch) {
            setupShortcuts()
        }
    }
}
