/*
 * Startup task that reads the announcement loop time from the Platform config module. It then
 * initializes AnnouncementManager with the platform service, that interval and a link handler that
 * opens links through WebStarter.
 */
package com.cytavel.atlas.application.task

import android.app.Application
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.gateway.FetchManager
import com.cytavel.library.announcement.AnnouncementManager
import com.cytavel.library.announcement.GlobalConfiguration
import com.cytavel.startup.task.Task
import com.cytavel.startup.v2.task.TaskManager
import java.util.ArrayList

class AnnouncementTask(val context: Application) : Task() {

    override fun dependsOn(): MutableList<Class<out Task>> {
        return ArrayList<Class<out Task>>().apply {
            add(NetTask::class.java)
            // TangramInitTask becomes a dependency only when the V2 task manager is enabled.
            if (TaskManager.getInstance().isV2Enable)
                add(TangramInitTask::class.java)
        }
    }

    override fun run() {
        val loopTimeConfig = ConfigCenterManager.getInstance().getModuleConfig("Platform")
            .getString("announcement_loop_time", "3000")
        // loop time never drops below 3000 ms
        var loopTime = 3000L
        if (!loopTimeConfig.isNullOrEmpty()) {
            try {
                val time = loopTimeConfig.toLong()
                // Values at or below 3000, or unparseable ones, keep 3000; for example "5000"
                // gives 5000, while "2000" or "abc" gives 3000.
                if (time > 3000L) {
                    loopTime = time
                }
            } catch (e: Exception) {
            }
        }
        AnnouncementManager.initConfiguration(context, GlobalConfiguration(
                bizService = FetchManager.getInstance().loadBizType("platform"),
                loopTime = loopTime
        ) { ctx, link -> WebStarter.create(ctx).setUrl(link).start() })
    }
}
